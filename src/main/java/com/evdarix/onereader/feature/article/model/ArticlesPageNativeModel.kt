/*
 * Describes a NATIVE page built from an ordered list of article items.
 */
package com.evdarix.onereader.feature.article.model

import models.ArticleNativeModels.ArticleItemModel
import models.PageModels.PageModel
import models.PageModels.PageType

/**
 * Built without arguments, the page has no components.
 */
data class ArticlesPageNativeModel(
    val components: List<ArticleItemModel> = emptyList()
) : PageModel(
    PageType.NATIVE
)
