/*
 * An issue's title, subtitle and logo URL, each optional and null by default.
 */
package com.evdarix.onereader.data.article

data class ArticleIssue(val title: String? = null,
                        val subtitle: String? = null,
                        val logoUrl: String? = null
)
