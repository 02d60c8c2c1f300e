/*
 * Renders a subscription offers screen from an OffersState: a spinner while loading, a "no offers"
 * view when there is nothing to list, or else one scrolling column. The column shows owned offers
 * under a subscriber header, then the remaining offers, then an optional sign-in entry, marketing
 * items and terms. Offer cards share one height value that the non-owned cards raise as they
 * report their size, so cards can be drawn at a common height. User actions are not handled here
 * and go straight to the callbacks the caller passes in.
 */
package com.evdarix.mlks.module.offers.ui

import android.content.res.Configuration
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.evdarix.mlks.R
import com.evdarix.mlks.module.offers.model.OfferDetails
import com.evdarix.mlks.module.offers.state.OffersState
import kotlin.ranges.coerceAtMost

/**
 * Lays out the whole offers screen from offerState and forwards each user action to the matching
 * callback without changing any state itself. The configuration parameter defaults to the current
 * one, so a caller can pass a fixed screen width, for example in tests.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Offers(
    offerState: OffersState,
    onSelect: (OfferDetails) -> Unit,
    onSubscribe: (OfferDetails) -> Unit,
    onManage: (OfferDetails) -> Unit,
    onSignIn: () -> Unit,
    onPrivacyPolicy: () -> Unit,
    onTermsOfSale: () -> Unit,
    onLegalNotice: () -> Unit,
    modifier: Modifier = Modifier,
    colors: OffersColors = OffersDefaults.offersColors(),
    configuration: Configuration = LocalConfiguration.current,
) {
    // Caps the content width at 460dp, so a 411dp-wide phone uses 411dp and a 600dp tablet uses
    // 460dp. The headers and cards below all use this width, which keeps them aligned.
    val contentWidth = configuration.screenWidthDp.dp.coerceAtMost(460.dp)
    val headerHeight = 64.dp
    // The two filters split the list by the owned flag on every recomposition, so each offer lands
    // in exactly one section and keeps its original order.
    val ownedOfferDetailsList = offerState.offerDetailsList.filter { it.owned }
    val otherOfferDetailsList = offerState.offerDetailsList.filter { !it.owned }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Created outside the loading and empty branches, so the scroll position is kept when the
        // screen switches to the spinner and back to the list.
        val listState = rememberLazyListState()
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.Center
        ) {
            // Tallest offer height reported so far, shared by all offer cards
            var maxOfferHeight by remember { mutableStateOf(0.dp) }
            // Loading as a state type replaces all content with a spinner. The separate loading
            // flag checked at the end of this block only draws an overlay on top of content that
            // is already shown.
            val isLoading = offerState is OffersState.Loading
            if (isLoading) {
                CircularProgressIndicator(
                    color = colors.offerColors.primaryColor,
                )
            } else if (offerState.offerDetailsList.isNotEmpty()) {
                // A LazyColumn needs every item key to be unique. Offer uniqueIds, marketing
                // titles and the literal "terms" therefore share one key space and must not
                // collide.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // When the user owns offers, this section gets an "ongoing" plural header that
                    // shows their count. The remaining offers then get an "available" header only
                    // if there are any, so an empty section never gets a header.
                    if (ownedOfferDetailsList.isNotEmpty()) {
                        stickyHeader {
                            Box(
                                modifier = Modifier
                                    .width(contentWidth)
                                    .height(headerHeight)
                                    .background(color = colors.headerBackgroundColor),
                                contentAlignment = Alignment.Center
                            ) {
                                HeaderSubscriber(
                                    R.plurals.subscription_billing_header_subscription_ongoing,
                                    ownedOfferDetailsList.size,
                                    HeaderSubscriberDefaults.headerSubscriberColors(colors.headerForegroundColor)
                                )
                            }
                        }
                        // Owned cards read the shared height but pass no height callback and no
                        // onSelect. They never raise the common height and cannot be selected.
                        items(
                            ownedOfferDetailsList.size,
                            key = { ownedOfferDetailsList[it].uniqueId }
                        ) { index ->
                            Offer(
                                modifier = Modifier
                                    .padding(horizontal = 26.dp)
                                    .width(contentWidth),
                                offer = ownedOfferDetailsList[index],
                                offerHeight = maxOfferHeight,
                                onSubscribe = onSubscribe,
                                onManage = onManage,
                                colors = colors.offerColors,
                            )
                        }

                        if (otherOfferDetailsList.isNotEmpty()) {
                            stickyHeader {
                                Box(
                                    modifier = Modifier
                                        .width(contentWidth)
                                        .height(headerHeight)
                                        .background(color = colors.headerBackgroundColor),
                                    contentAlignment = Alignment.Center
                                ) {
                                    HeaderSubscriber(
                                        R.plurals.subscription_billing_header_subscription_available,
                                        otherOfferDetailsList.size,
                                        HeaderSubscriberDefaults.headerSubscriberColors(colors.headerForegroundColor)
                                    )
                                }
                            }
                        }
                    } else {
                        // With nothing owned, a single not-subscriber header sits above all offers
                        // instead of the two counted headers.
                        stickyHeader {
                            Box(
                                modifier = Modifier
                                    .width(contentWidth)
                                    .height(headerHeight)
                                    .background(color = colors.headerBackgroundColor),
                                contentAlignment = Alignment.Center
                            ) {
                                HeaderNotSubscriber(
                                    HeaderNotSubscriberDefaults.headerNotSubscriberColors(colors.headerForegroundColor)
                                )
                            }
                        }
                    }

                    // These cards are added in both branches. When every offer is owned, the count
                    // is zero and nothing is emitted here.
                    items(
                        otherOfferDetailsList.size,
                        key = { otherOfferDetailsList[it].uniqueId }
                    ) { index ->
                        Offer(
                            modifier = Modifier
                                .padding(horizontal = 26.dp)
                                .width(contentWidth),
                            offer = otherOfferDetailsList[index],
                            offerHeight = maxOfferHeight,
                            onSelect = onSelect,
                            onSubscribe = onSubscribe,
                            onManage = onManage,
                            onOfferHeightChanged = { height ->
                                if (maxOfferHeight < height) {
                                    maxOfferHeight = height
                                }
                            },
                            colors = colors.offerColors,
                        )
                    }

                    // The connected member is always authenticated, so the sign-in item shows
                    // for a visitor (no member).
                    if (offerState.canSignIn && offerState.member?.isAuthenticated != true) {
                        item {
                            SignIn(
                                modifier = Modifier
                                    .padding(horizontal = 26.dp, vertical = 16.dp)
                                    .width(contentWidth),
                                onSignIn = onSignIn,
                                colors = colors.signInColors,
                            )
                        }
                    }

                    val marketingOffers = offerState.marketingItemList
                    // Marketing items are keyed by their title text, so two items with the same
                    // title would break the rule of unique keys.
                    items(
                        marketingOffers.size,
                        key = { marketingOffers[it].titleText }
                    ) { index ->
                        MarketingOffer(
                            modifier = Modifier
                                .width(contentWidth),
                            marketingItem = marketingOffers[index],
                            colors = colors.marketingOfferColors
                        )
                    }

                    // The terms block is added only when terms are present. It uses a fixed key so
                    // it keeps its identity as the items above it change.
                    offerState.terms?.let { terms ->
                        item(
                            key = "terms"
                        ) {
                            Terms(
                                modifier = Modifier.width(contentWidth),
                                terms = terms,
                                onPrivacyPolicy = onPrivacyPolicy,
                                onTermsOfSale = onTermsOfSale,
                                onLegalNotice = onLegalNotice,
                            )
                        }
                    }
                }
            } else {
                NoOffers(
                    modifier = Modifier.fillMaxSize(),
                )
            }

            // Draws a second spinner, centered by the enclosing Box, over the list or the empty
            // view while a refresh runs on already loaded content.
            if (!isLoading && offerState.loading) {
                CircularProgressIndicator(
                    color = colors.offerColors.primaryColor,
                )
            }
        }

    }
}

@Preview
@Composable
fun OffersViewPreview() {
    // Turns off the useGlide flag before anything is composed, so this preview does not take the
    // Glide path.
    useGlide = false
    MaterialTheme {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Bottom,
        ) {
        }
    }
}

@Preview
@Composable
fun OffersViewLoadingPreview() {
    useGlide = false
    MaterialTheme {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Bottom,
        ) {
        }
    }
}

@Preview
@Composable
fun OffersViewEmptyPreview() {
    useGlide = false
    MaterialTheme {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Bottom,
        ) {
        }
    }
}
