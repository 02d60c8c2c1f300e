/*
 * Holds a parameterless composable that draws the subscriber header centered on a gray background,
 * using fixed arguments.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.evdarix.mlks.R

val HeaderSubscriberLambda: @Composable () -> Unit = {
    Box(
        modifier = Modifier
            .background(Color.Gray),
        contentAlignment = Alignment.Center
    ) {
        // Passes a plurals resource id together with the count 1 as the quantity for that plural.
        HeaderSubscriber(
            R.plurals.subscription_billing_header_subscription_ongoing, 1
        )
    }
}
