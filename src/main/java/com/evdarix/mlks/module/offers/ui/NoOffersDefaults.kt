/*
 * Builds the default NoOffersColors, using a fixed ARGB literal as primaryColor unless the caller
 * passes one.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object NoOffersDefaults {

    @Composable
    fun noOffersColors(
        primaryColor: Color =  Color(0xFF15202B),
    ): NoOffersColors = NoOffersColors(
        primaryColor = primaryColor,
    )
}
