/*
 * Renders the offers screen in its loaded state from hand-built data: no offers, a default member,
 * one marketing item and a terms object, all inside a gray box aligned top-start. Every callback
 * is an empty lambda, so taps do nothing.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.mlks.R
import com.evdarix.mlks.models.KSOffersMarketingItem
import com.evdarix.mlks.module.offers.model.OfferDetails
import com.evdarix.mlks.module.offers.model.Terms
import com.evdarix.mlks.module.offers.state.OffersState
import kotlin.collections.emptyList

val OffersPreviewLoadedLambda: @Composable () -> Unit = {
    Box(
        modifier = Modifier
            .background(Color.Gray),
        contentAlignment = Alignment.TopStart
    ) {
        val member = KCMember()
        // The list is empty, so the state carries no offers at all.
        val offers = emptyList<OfferDetails>()
        // The marketing texts are read through LocalContext.current, which works only because this
        // lambda runs inside composition; they resolve against the current resources.
        val marketingItems = listOf(
            KSOffersMarketingItem(
                image = R.drawable.ic_laptop_svg,
                title = LocalContext.current.getString(R.string.offers_marketingItems_devices_title),
                description = LocalContext.current.getString(R.string.offers_marketingItems_devices_subtitle),
            ),
        )
        // All three terms flags are true; this object is what gets passed as termsOfServiceUrl.
        val terms = Terms(true, true, true)

        Offers(
            state = OffersState.LoadingSuccess(
                hasNetwork = true,
                offers = offers,
                user = member,
                marketingItems = marketingItems,
                termsOfServiceUrl = terms
            ),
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
