/*
 * Holds the primary and secondary colors for drawing terms text.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.ui.graphics.Color

public data class TermsColors(
    val primaryColor: Color,
    val secondaryColor: Color,
)
