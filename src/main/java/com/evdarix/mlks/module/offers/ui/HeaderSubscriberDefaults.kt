/*
 * Builds HeaderSubscriberColors for HeaderSubscriber's default parameter; callers can pass a
 * different main color.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object HeaderSubscriberDefaults {
    @Composable
    fun headerSubscriberColors(
        mainColor: Color = Color(0xFF2D3B49)
    ) = HeaderSubscriberColors(
        mainColor = mainColor
    )
}
