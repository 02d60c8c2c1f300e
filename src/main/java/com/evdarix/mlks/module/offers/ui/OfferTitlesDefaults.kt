/*
 * Builds OfferTitlesColors from an optional primary colour, falling back to a fixed default when
 * the caller passes none.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object OfferTitlesDefaults {

    @Composable
    fun offerTitlesColors(
        primaryColor: Color = Color(0xFF000000)
    ): OfferTitlesColors {
        return OfferTitlesColors(
            primaryColor = primaryColor
        )
    }

}
