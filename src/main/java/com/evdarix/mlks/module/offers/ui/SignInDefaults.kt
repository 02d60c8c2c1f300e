/*
 * Produces SignInColors and substitutes fixed colours for omitted arguments, with primary and
 * secondary sharing one default; OffersDefaults.offersColors calls it to fill its sign-in default.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object SignInDefaults {

    @Composable
    fun signInColors(
        borderColor: Color = Color(0xFFDFE3E7),
        primaryColor: Color = Color(0xFF15202B),
        secondaryColor: Color = Color(0xFF15202B)
    ) : SignInColors {
        return SignInColors(
            borderColor = borderColor,
            primaryColor = primaryColor,
            secondaryColor = secondaryColor
        )
    }

}
