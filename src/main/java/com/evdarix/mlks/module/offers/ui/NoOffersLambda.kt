/*
 * Holds a composable that shows the no-offers content inside a box with 8dp padding, aligned
 * top-start.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

val NoOffersLambda: @Composable () -> Unit = {
    Box(
        modifier = Modifier.padding(8.dp), contentAlignment = Alignment.TopStart
    ) {
        // fillMaxWidth takes the full width the box allows, which is the parent width minus the
        // outer 8dp padding.
        NoOffers(modifier = Modifier.fillMaxWidth())
    }
}
