/*
 * Holds the single primary colour used for offer titles.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.ui.graphics.Color

data class OfferTitlesColors(
    val primaryColor: Color
)
