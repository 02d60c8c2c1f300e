/*
 * Bundles the colors offer UI reads, nesting OfferTitlesColors for titles.
 * OfferDefaults.offerColors fills every field, and copy() can override single ones.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.ui.graphics.Color

data class OfferColors(
    val backgroundColor: Color,
    val primaryColor: Color,
    val onPrimaryColor: Color,
    val secondaryColor: Color,
    val ternaryColor: Color,
    val nameBackgroundColor: Color,
    val finalPhaseColor: Color,
    val autoRenewColor: Color,
    val offerTitlesColors: OfferTitlesColors
)
