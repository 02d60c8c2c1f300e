/*
 * Holds the two colors MarketingOffer uses: primary for icon tint and title, secondary for
 * subtitle.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.ui.graphics.Color

data class MarketingOfferColors(
    val primaryColor: Color,
    val secondaryColor: Color
)
