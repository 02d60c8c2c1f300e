/*
 * Holds one block of article text, tagged with an item type the caller supplies.
 */
package com.evdarix.onereader.feature.article.model

import models.ArticleNativeModels.ArticleItemModel
import models.ArticleNativeModels.ArticleNativeType

/**
 * Text selection stays off unless the caller enables it, and type has no default.
 */
data class ArticleNativeTextModel(
    val content: String,
    override val isArticleTextSelectable: Boolean = false,
    override var type: ArticleNativeType
) : ArticleItemModel(type)
