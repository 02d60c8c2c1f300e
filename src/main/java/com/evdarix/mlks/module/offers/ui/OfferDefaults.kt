/*
 * Supplies the default OfferColors, so callers can override any single color by name while the
 * rest keep their defaults.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource

import com.evdarix.mlks.R

object OfferDefaults {

    /**
     * Must be called from composition: primaryColor defaults to R.color.colorPrimary through
     * colorResource, and offerTitlesColors defaults to OfferTitlesDefaults.offerTitlesColors().
     * Every other default is a fixed ARGB literal.
     */
    @Composable
    fun offerColors(
        backgroundColor: Color = Color(0xFFFFFFFF),
        primaryColor: Color = colorResource(R.color.colorPrimary),
        onPrimaryColor: Color = Color(0xFFFFFFFF),
        secondaryColor: Color = Color(0xFF15202B),
        ternaryColor: Color = Color(0xFF485460),
        nameBackgroundColor: Color = Color(0xFFF6F6F6),
        finalPhaseColor: Color = Color(0xFF919EAB),
        autoRenewColor: Color = Color(0xFF5D6B79),
        offerTitlesColors: OfferTitlesColors = OfferTitlesDefaults.offerTitlesColors()
    ): OfferColors =
        OfferColors(
            backgroundColor = backgroundColor,
            primaryColor = primaryColor,
            onPrimaryColor = onPrimaryColor,
            secondaryColor = secondaryColor,
            ternaryColor = ternaryColor,
            nameBackgroundColor = nameBackgroundColor,
            finalPhaseColor = finalPhaseColor,
            autoRenewColor = autoRenewColor,
            offerTitlesColors = offerTitlesColors,
        )
}
