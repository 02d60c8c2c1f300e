package com.evdarix.onereader.feature.article.model

import com.evdarix.onereader.data.article.ImageContent
import models.ArticleNativeModels.ArticleItemModel
import models.ArticleNativeModels.ArticleNativeType

/** The header of article native with title, author, image, etc. */
data class ArticleNativeHeaderModel(
    override var type: ArticleNativeType,
    val isFaceCropEnabled: Boolean,
    override val isArticleTextSelectable: Boolean = false,
    val rubric: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val surtitle: String? = null,
    val author: String? = null,
    val readingTime: String? = null,
    val imageContent: ImageContent? = null,
    val issueLogo: String? = null
) : ArticleItemModel(type)
