/*
 * Describes the following article as an item of type NEXT_ARTICLE, with its image, title and
 * reading time.
 */
package com.evdarix.onereader.feature.article.model

import com.evdarix.onereader.data.article.ImageContent

import models.ArticleNativeModels.ArticleItemModel
import models.ArticleNativeModels.ArticleNativeType

/**
 * Only isFaceCropEnabled is required; isAdvertisement is nullable, so null is a third state beside
 * true and false.
 */
data class NextArticleModel(
    val imageContent: ImageContent?,
    val isFaceCropEnabled: Boolean,
    val readingTime: String?,
    val title: String?,
    val isAdvertisement: Boolean?
) : ArticleItemModel(ArticleNativeType.NEXT_ARTICLE)
