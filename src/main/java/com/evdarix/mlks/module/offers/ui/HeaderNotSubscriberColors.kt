/*
 * Holds the one color HeaderNotSubscriber uses for both its title and subtitle.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.ui.graphics.Color

data class HeaderNotSubscriberColors(
    val mainColor: Color
)
