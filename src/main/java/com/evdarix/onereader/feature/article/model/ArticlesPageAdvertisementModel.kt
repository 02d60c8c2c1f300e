/*
 * Describes an ADVERT page showing one image with a given width and height.
 */
package com.evdarix.onereader.feature.article.model

import models.PageModels.PageModel
import models.PageModels.PageType

data class ArticlesPageAdvertisementModel(
    val image: String,
    val width: Int,
    val height: Int
) : PageModel(PageType.ADVERT)
