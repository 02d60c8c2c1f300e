/*
 * Renders the offers screen in its SubscribeLoading state with three sample offers, a default
 * member, one marketing item and a terms object. Two pricing phases are built first and shared by
 * a base OfferDetails. copy() then turns that base into two variants with their own ids, tokens
 * and texts, and the last variant is flagged as loading. Every callback is an empty lambda.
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

val OffersPreviewSubscribeLoadingLambda: @Composable () -> Unit = {
    Box(
        modifier = Modifier
            .background(Color.Gray),
        contentAlignment = Alignment.TopStart
    ) {
        // The month phase has zero micros and no formatted price. Period.from returns a nullable
        // value, and !! throws a NullPointerException during composition if the text does not
        // parse.
        val pricingPhaseMonth = OfferDetails.PricingPhase (
            price = "EUR",
            priceMicros = 0L,
            priceFormatted = null,
            period = OfferDetails.PricingPhase.Period.from("P1M")!!,
            cycleCount = null
        )

        // priceMicros counts millionths of the unit: 144_990_000 / 1_000_000 = 144.99, which
        // matches the formatted text.
        val pricingPhaseSubscription = OfferDetails.PricingPhase (
            price = "EUR",
            priceMicros = 144_990_000L,
            priceFormatted = "144,99 €",
            period = OfferDetails.PricingPhase.Period.from("P1Y")!!,
            cycleCount = null
        )

        // There are five image URIs, and the first four are the same entry, so the list holds
        // duplicates.
        val listImage = listOf(
            "https://static.publisher.example/thumbnail/title/3e57a1ed-28c2-41e4-9265-8de246eae2c2/front/catalog-cover-thumbnail.jpeg",
            "https://static.publisher.example/thumbnail/title/3e57a1ed-28c2-41e4-9265-8de246eae2c2/front/catalog-cover-thumbnail.jpeg",
            "https://static.publisher.example/thumbnail/title/3e57a1ed-28c2-41e4-9265-8de246eae2c2/front/catalog-cover-thumbnail.jpeg",
            "https://static.publisher.example/thumbnail/title/3e57a1ed-28c2-41e4-9265-8de246eae2c2/front/catalog-cover-thumbnail.jpeg",
            "https://static.publisher.example/thumbnail/title/f86a43f0-401c-4f49-9bc8-7329de1cc780/front/catalog-cover-thumbnail.jpeg",
        )


        // Fields not named here, such as isLoading, keep their defaults for this base offer.
        val offerDetails = OfferDetails(
            productIdUniqueId = "unique1",
            pricingPhasesOffsetTokenEnd = "termId",
            productId = "evdarix_abonnement",
            title = "Abonnement hebdo",
            description = "abonnement des abo",
            period = "p1w",
            priceChangeMode = null,
            token = "AUj/YhgyJWrrIbLC7bpabuA",
            productType = null,
            pricingPhaseMonth = pricingPhaseMonth,
            pricingPhaseSubscription = pricingPhaseSubscription,
            isMonthlyPaidNotSubscription = null,
            listImage = listImage,
            hasPaywall = true
        )

        // copy() keeps every other field of the base, including both pricing phases and the image
        // list. The three entries therefore differ only in productIdUniqueId, token, title and
        // description, and the third also sets isLoading = true.
        val offerDetailsList = listOf(
            offerDetails,
            offerDetails.copy(
                productIdUniqueId = "unique2",
                title = "Abonnememt hebdo mais si c'est un peu beaucoup trop long",
                description = "Une description beaucoup trop longue pour une seule ligne",
                token = "token2"
            ),
            offerDetails.copy(
                productIdUniqueId = "unique3",
                title = "Abonnememt hebdo mais si c'est un peu beaucoup trop long",
                description = "Une description beaucoup trop longue pour une seule ligne",
                token = "token3",
                isLoading = true,
            ),
        )

        val member = KCMember()
        // The marketing strings come from LocalContext.current, which can be read here because the
        // lambda runs during composition.
        val marketingItems = listOf(
            KSOffersMarketingItem(
                image = R.drawable.ic_laptop_svg,
                title = LocalContext.current.getString(R.string.offers_marketingItems_devices_title),
                description = LocalContext.current.getString(R.string.offers_marketingItems_devices_subtitle),
            ),
        )
        // All three terms flags are true; this object is passed as termsOfServiceUrl.
        val terms = Terms(true, true, true)

        // SubscribeLoading receives the same argument names as the loaded sample, here with the
        // three-offer list.
        Offers(
            state = OffersState.SubscribeLoading(
                hasNetwork = true,
                offers = offerDetailsList,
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
