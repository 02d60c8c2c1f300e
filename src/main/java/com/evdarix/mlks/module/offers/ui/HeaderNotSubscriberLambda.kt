/*
 * Holds a parameterless composable that draws the non-subscriber header centered on a gray box, so
 * it can be rendered on its own.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

val HeaderNotSubscriberLambda: @Composable () -> Unit = {
    Box(
        modifier = Modifier.background(Color.Gray), contentAlignment = Alignment.Center
    ) {
        HeaderNotSubscriber()
    }
}
