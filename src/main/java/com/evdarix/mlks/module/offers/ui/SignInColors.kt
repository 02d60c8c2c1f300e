/*
 * Holds the border, primary and secondary colours for the sign-in section.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.ui.graphics.Color

data class SignInColors(
    val borderColor: Color,
    val primaryColor: Color,
    val secondaryColor: Color
)
