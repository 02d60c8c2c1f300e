/*
 * Assembles an OffersColors value in which each omitted argument falls back either to a fixed
 * header colour or to the matching nested defaults factory.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object OffersDefaults {

    /**
     * It must be called from composition, because its default arguments call composable factories
     * such as SignInDefaults.signInColors.
     */
    @Composable
    fun offersColors(
        headerBackgroundColor: Color = Color(0xFF2D3B49),
        headerForegroundColor: Color = Color(0xFFFFFFFF),
        offerColors: OfferColors = OfferDefaults.offerColors(),
        signInColors: SignInColors = SignInDefaults.signInColors(),
        marketingOfferColors: MarketingOfferColors = MarketingOfferDefaults.marketingOfferColors(),
        noOffersColors: NoOffersColors = NoOffersDefaults.noOffersColors()
    ): OffersColors {
        return OffersColors(
            headerBackgroundColor = headerBackgroundColor,
            headerForegroundColor = headerForegroundColor,
            offerColors = offerColors,
            signInColors = signInColors,
            marketingOfferColors = marketingOfferColors,
            noOffersColors = noOffersColors,
        )
    }

}
