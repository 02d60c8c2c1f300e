/*
 * Wraps a single primary color in a data class, giving value equality and copy.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.ui.graphics.Color

data class NoOffersColors(
    val primaryColor: Color,
)
