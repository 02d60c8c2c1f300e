/*
 * Describes a WEB page identified only by its URL.
 */
package com.evdarix.onereader.feature.article.model

import models.PageModels.PageModel
import models.PageModels.PageType

data class ArticlesPageWebModel(
    val url: String
) : PageModel(
    PageType.WEB
)
