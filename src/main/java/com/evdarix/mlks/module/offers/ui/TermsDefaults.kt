/*
 * Builds TermsColors whose defaults come from color resources: white for primary and the app's
 * colorPrimary for secondary.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.evdarix.mlks.R

public object TermsDefaults {
    /**
     * Must run in composition because the defaults read colorResource; arguments from the caller
     * replace either default.
     */
    @Composable
    public fun termsColors(
        primaryColor: Color = colorResource(id = R.color.white),
        secondaryColor: Color = colorResource(id = R.color.colorPrimary)
    ): TermsColors {
        return TermsColors(
            primaryColor = primaryColor,
            secondaryColor = secondaryColor,
        )
    }
}
