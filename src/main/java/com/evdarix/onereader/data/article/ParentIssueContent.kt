/*
 * Article content holding a required cover URL and an optional release date, title, number and
 * page.
 */
package com.evdarix.onereader.data.article

import java.util.Date

data class ParentIssueContent constructor(
    val coverUrl: String,
    val releaseDate: Date?,
    val title: String?,
    val number: String?,
    val page: Int?
) : ArticleNativeContent()
