/*
 * Groups the offers screen's header colours with the colour sets for its offer, sign-in, marketing
 * offer and no-offers sections.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.ui.graphics.Color

data class OffersColors(
    val headerBackgroundColor: Color,
    val headerForegroundColor: Color,
    val offerColors: OfferColors,
    val signInColors: SignInColors,
    val marketingOfferColors: MarketingOfferColors,
    val noOffersColors: NoOffersColors
)
