/*
 * Holds a composable that shows the sign-in content at full width inside a box with 8dp padding.
 * onSignIn is an empty lambda, so pressing it does nothing.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

val SignInLambda: @Composable () -> Unit = {
    Box(
        modifier = Modifier.padding(8.dp), contentAlignment = Alignment.TopStart
    ) {
        SignIn(
            onSignIn = {},
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
