/*
 * Describes a spacer entry in the item list of a native article.
 */
package com.evdarix.onereader.feature.article.model

import models.ArticleNativeModels.ArticleItemModel
import models.ArticleNativeModels.ArticleNativeType

/**
 * The type defaults to EMPTY_BOTTOM_PADDING and is a var, so it can be reassigned after creation.
 */
data class ArticleNativeSpaceModel(
    override var type: ArticleNativeType = ArticleNativeType.EMPTY_BOTTOM_PADDING
) : ArticleItemModel(type)
