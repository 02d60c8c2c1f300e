/*
 * Describes the issue that an article belongs to, as an item of type PARENT_ISSUE.
 */
package com.evdarix.onereader.feature.article.model

import models.ArticleNativeModels.ArticleItemModel
import models.ArticleNativeModels.ArticleNativeType

import java.util.Date

/**
 * Every field is nullable, so any of them may be absent and readers must handle null.
 */
data class ArticleParentIssueModel(
    val coverUrl: String?,
    val releaseDate: Date?,
    val number: String?,
    val page: Int?,
    val title: String?
) : ArticleItemModel(ArticleNativeType.PARENT_ISSUE)
