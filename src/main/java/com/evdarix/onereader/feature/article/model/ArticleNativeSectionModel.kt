package com.evdarix.onereader.feature.article.model

import models.ArticleNativeModels.ArticleItemModel
import models.ArticleNativeModels.ArticleNativeType

/** The article native section with its own content items. */
data class ArticleNativeSectionModel(
    val items: List<ArticleItemModel>,
    override val isArticleTextSelectable: Boolean = false
) : ArticleItemModel(type = ArticleNativeType.SECTION)
