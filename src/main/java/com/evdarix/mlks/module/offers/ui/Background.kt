/*
 * Draws the given content inside a single Box whose only modifier paints a fixed colour. The
 * content is not padded, sized or aligned.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * A plain light background behind previewed content.
 */
@Composable
fun Background(content: @Composable () -> Unit) {
    Box(modifier = Modifier.background(Color(0xFFF6F6F6))) {
        content()
    }
}
