/*
 * A publication's title, reading direction and pages; articles default to present, and the ad page
 * number defaults to none.
 */
package com.evdarix.onereader.data.product

data class Product(
    val title: String,
    val subtitle: String?,
    val direction: PageDirection,
    val logoImage: String? = null,
    val pages: List<Page>,
    val hasArticles: Boolean = true,
    val pageNumberAd: Int? = null
)
