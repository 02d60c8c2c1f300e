/*
 * Holds the single text color that HeaderSubscriber applies to its line.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.ui.graphics.Color

data class HeaderSubscriberColors(
    val mainColor: Color
)
