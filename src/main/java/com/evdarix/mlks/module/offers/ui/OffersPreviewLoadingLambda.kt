/*
 * Renders the offers screen in its Loading state inside a gray box aligned top-start. Loading
 * takes no data, so no user, offers or terms are built here, and every callback is a no-op.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.evdarix.mlks.module.offers.state.OffersState

val OffersPreviewLoadingLambda: @Composable () -> Unit = {
    Box(
        modifier = Modifier
            .background(Color.Gray),
        contentAlignment = Alignment.TopStart
    ) {
        Offers(
            state = OffersState.Loading,
            onBuyWithTokenClick = {},
            onCancelClick = {},
            onLogin = {},
            onOpenUrlClick = {},
            onRetryClick = {},
            onSubscribeClick = {},
            onSubscribeLogin = {},
        )
    }
}
