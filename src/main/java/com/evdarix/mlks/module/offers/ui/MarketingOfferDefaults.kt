/*
 * Builds a MarketingOfferColors whose primary defaults to the colorPrimary resource and secondary
 * to a fixed gray; it must be composable because colorResource reads the current context.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource

import com.evdarix.mlks.R

object MarketingOfferDefaults {

    @Composable
    fun marketingOfferColors(
        primaryColor: Color = colorResource(id = R.color.colorPrimary),
        secondaryColor: Color = Color(0xFF666666),
    ): MarketingOfferColors = MarketingOfferColors(
        primaryColor = primaryColor,
        secondaryColor = secondaryColor
    )

}
