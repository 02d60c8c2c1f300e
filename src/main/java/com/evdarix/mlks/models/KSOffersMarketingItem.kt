/*
 * Holds one marketing offer entry: an image resource id with title and subtitle text.
 */
package com.evdarix.mlks.models

data class KSOffersMarketingItem(
    val imageRes: Int,
    val titleText: String,
    val subTitleText: String,
)
