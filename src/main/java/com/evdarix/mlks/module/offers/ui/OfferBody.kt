/*
 * Lays out the body of an offer card as a full-width, top-aligned column whose button either
 * manages or subscribes, depending on whether the offer is owned. In full mode the button comes
 * with the included titles, the description and an automatic-renewal note, while compact mode
 * shows only the button. The callback that is chosen receives the same OfferDetails given at
 * construction, and all colours come from the supplied OfferColors.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdarix.mlks.R
import com.evdarix.mlks.module.offers.model.OfferDetails

internal class OfferBody(
    private val compact: Boolean,
    private val details: OfferDetails,
    private val colors: OfferColors,
    private val onManage: ((OfferDetails) -> Unit),
    private val onSubscribe: ((OfferDetails) -> Unit),
) {
    @Suppress("LongMethod")
    @Composable
    fun AnimatedVisibilityScope.offerContent() {
        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Compact mode drops the titles and the description here and the renewal note below,
            // so only the button is left.
            if (!compact) {
                // orEmpty turns a null list into an empty one, so both null and empty skip the
                // titles block.
                val includedTitles = details.includedTitles.orEmpty()
                if (includedTitles.isNotEmpty()) {
                    OfferTitles(
                        includedTitles,
                        modifier = (Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()),
                        colors.offerTitlesColors
                    )
                }
                // isNotBlank skips an empty description and one made only of whitespace.
                if (details.description.isNotBlank()) {
                    Text(
                        text = details.description,
                        color = colors.ternaryColor,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 11.sp
                    )
                }
            }
            // An owned offer gets onManage and an unowned one gets onSubscribe; for example, owned
            // = false sends a click to onSubscribe.
            val nav = if (details.owned) {
                onManage
            } else {
                onSubscribe
            }
            // The label resource is chosen by the same owned flag as the callback, so the text
            // always matches the action, either manage or subscribe.
            val actionTestId: Int = if (details.owned) {
                R.string.subscription_billing_manage
            } else {
                R.string.subscription_billing_subscribe
            }
            // The click passes the details captured at construction, not any value read at click
            // time.
            Button(
                onClick = {
                    nav(details)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp, bottom = 8.dp),
                shape = RoundedCornerShape(4.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colors.primaryColor,
                    contentColor = colors.onPrimaryColor,
                ),
            ) {
                Text(
                    text = stringResource(actionTestId),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 18.sp
                )
            }
            // The renewal note is centred below the button and appears only in full mode.
            if (!compact) {
                Text(
                    text = stringResource(R.string.subscription_billing_renewal_automatic),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(bottom = 16.dp),
                    color = colors.autoRenewColor,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 11.sp
                )
            }
        }
    }
}
