/*
 * Builds HeaderNotSubscriberColors for HeaderNotSubscriber's default parameter; callers can
 * override the fixed main color.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object HeaderNotSubscriberDefaults {
    @Composable
    fun headerNotSubscriberColors(
        mainColor: Color = Color(0xFF2D3B49)
    ) = HeaderNotSubscriberColors(
        mainColor = mainColor
    )
}
