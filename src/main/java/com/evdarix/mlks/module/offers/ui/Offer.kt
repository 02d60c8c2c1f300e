/*
 * Lays out an offer card as a Column with three parts: a bold name bar, a price Row, and an
 * animated body built by OfferBody. The price Row's minimum height comes from offerHeight, and its
 * measured size goes to a HeightReporter. The private helpers recurrence and freeTrial turn an
 * OfferDetails.PricingPhase into text: they choose a plurals resource from the phase's billing
 * unit and format it with the period count. onSelect fires from the card, while onSubscribe and
 * onManage reach the buttons through OfferBody.
 */
package com.evdarix.mlks.module.offers.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evdarix.mlks.R
import com.evdarix.mlks.module.offers.model.OfferDetails
import com.evdarix.mlks.module.offers.model.OfferDetails.PricingPhase.Period.PeriodUnit

/**
 * One offer card: the term's name, its prices, and, once selected (or owned), the body with the
 * included titles and the subscribe or manage button. Every card is at least [offerHeight] tall;
 * the price part reports its height through [onOfferHeightChanged]. Without [onSelect] the card
 * cannot be selected.
 */
@Composable
fun Offer(
    offer: OfferDetails,
    offerHeight: Dp,
    onSubscribe: (OfferDetails) -> Unit,
    onManage: (OfferDetails) -> Unit,
    modifier: Modifier = Modifier,
    onSelect: ((OfferDetails) -> Unit)? = null,
    onOfferHeightChanged: ((Dp) -> Unit)? = null,
    colors: OfferColors = OfferDefaults.offerColors(),
) {
    // The density is read during composition and passed to HeightReporter, since onSizeChanged
    // reports sizes in pixels while offerHeight is in dp.
    val density = LocalDensity.current
    // Modifier order matters here. The 8 dp vertical padding comes before the background, so it
    // acts as spacing outside the rounded card. clickable comes last, so the touch area covers
    // only the card itself.
    Column(
        modifier = modifier
            .padding(vertical = 8.dp)
            .background(colors.backgroundColor, RoundedCornerShape(4.dp))
            .then(if (onSelect != null) Modifier.clickable { onSelect(offer) } else Modifier)
    ) {
        Text(
            text = offer.termTitle,
            modifier = Modifier
                .fillMaxWidth()
                .background(colors.nameBackgroundColor)
                .padding(12.dp),
            color = colors.secondaryColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
        // heightIn keeps the row at least offerHeight tall. onSizeChanged sits before the inner 12
        // dp padding, so the size it reports includes that padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = offerHeight)
                .onSizeChanged(HeightReporter(density, offerHeight.value, onOfferHeightChanged))
                .padding(12.dp),
        ) {
            // The first included title's cover on a stack of issues
            offer.includedTitles.firstOrNull()?.let { cover ->
                Box(modifier = Modifier.width(62.dp).height(100.dp)) {
                    Image(
                        painter = painterResource(R.drawable.ic_multiple_issues_shadow),
                        contentDescription = "",
                        modifier = Modifier.width(62.dp).height(100.dp),
                    )
                    // The cover is drawn over the shadow image, anchored bottom-right, and
                    // FillBounds stretches it to 50 by 56 dp minus its padding. An offer with no
                    // included titles shows neither image.
                    Image(
                        cover,
                        Modifier
                            .align(Alignment.BottomEnd)
                            .width(50.dp)
                            .height(56.dp)
                            .padding(end = 8.dp, top = 2.dp),
                        ContentScale.FillBounds
                    )
                }
            }
            Column(modifier = Modifier.padding(start = 12.dp)) {
                if (offer.owned) {
                    Text(
                        text = stringResource(R.string.subscription_billing_owned),
                        color = colors.primaryColor,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
                // The free-trial line appears only when the offer has a free phase, and the
                // final-phase line below likewise appears only when one is present.
                offer.phaseFree?.let { phase ->
                    Text(
                        text = freeTrial(phase),
                        color = colors.primaryColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
                Text(
                    text = recurrence(offer.phaseFollowing),
                    color = colors.secondaryColor,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                )
                offer.phaseFinal?.let { phase ->
                    Text(
                        text = stringResource(R.string.subscription_billing_phase_final, recurrence(phase)),
                        color = colors.finalPhaseColor,
                        fontSize = 12.sp,
                    )
                }
            }
        }
        // Owned offers show only their manage button
        AnimatedVisibility(
            visible = offer.selected || offer.owned,
            modifier = Modifier.padding(horizontal = 12.dp),
        ) {
            // offerContent is called with OfferBody as its receiver. The body gets the owned flag,
            // the offer, the colours and both button callbacks.
            with(OfferBody(offer.owned, offer, colors, onManage, onSubscribe)) {
                offerContent()
            }
        }
    }
}

@Composable
private fun recurrence(phase: OfferDetails.PricingPhase): String {
    // The when has no else, so the compiler requires a branch for every PeriodUnit. A new unit
    // needs a branch here and in freeTrial.
    val id = when (phase.billingPeriod.unit) {
        PeriodUnit.DAY -> R.plurals.subscription_billing_recurrence_day
        PeriodUnit.WEEK -> R.plurals.subscription_billing_recurrence_week
        PeriodUnit.MONTH -> R.plurals.subscription_billing_recurrence_month
        PeriodUnit.YEAR -> R.plurals.subscription_billing_recurrence_year
    }
    val count = phase.billingPeriod.count
    // count picks the plural form and is also the second format argument, after the price. A null
    // formattedPrice formats as an empty string. For example, MONTH with count 3 and price 9.99
    // uses the month plural's form for 3, with arguments 9.99 and 3.
    return pluralStringResource(id, count, phase.formattedPrice ?: "", count)
}

@Composable
private fun freeTrial(phase: OfferDetails.PricingPhase): String {
    val id = when (phase.billingPeriod.unit) {
        PeriodUnit.DAY -> R.plurals.subscription_billing_free_trial_day
        PeriodUnit.WEEK -> R.plurals.subscription_billing_free_trial_week
        PeriodUnit.MONTH -> R.plurals.subscription_billing_free_trial_month
        PeriodUnit.YEAR -> R.plurals.subscription_billing_free_trial_year
    }
    val count = phase.billingPeriod.count
    // Uses the same unit-to-plural choice as recurrence, but the count is the only format argument
    // and no price is passed.
    return pluralStringResource(id, count, count)
}
