package com.evdarix.onereader.feature.article.model

import com.evdarix.onereader.data.article.ImageContent
import models.ArticleNativeModels.ArticleItemModel
import models.ArticleNativeModels.ArticleNativeType

/** The article native image model. */
data class ArticleNativeImageModel(
    val imageContent: ImageContent,
    val isFaceCropEnabled: Boolean,
    override val isArticleTextSelectable: Boolean = false
) : ArticleItemModel(ArticleNativeType.IMAGE)
