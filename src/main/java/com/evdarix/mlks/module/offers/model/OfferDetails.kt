/*
 * Turns a billing library product into one OfferDetails per subscription offer, splitting each
 * offer's pricing phases into an optional free phase, a main phase and an optional last phase.
 * Billing periods are first flattened to a single unit by getBillingPeriodLowest, then parsed by
 * Period.from into a count and a unit. OfferDetails keeps those phases with the term texts and a
 * purchased flag, and exposes the same values again under reader names.
 */
package com.evdarix.mlks.module.offers.model

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.RecurrenceMode
import java.util.Locale
import java.util.UUID

/**
 * purchaseList pairs are read as product id, then offer id. The result is an empty list when the
 * product has no subscription offers.
 */
fun ProductDetails.toOfferDetailsList(
    termId: String,
    termTitle: String,
    termDescription: String,
    includedTitles: List<String>,
    purchaseList: List<Pair<String, String?>>,
): List<OfferDetails> {
    return subscriptionOfferDetails?.map { offer ->
        var freePricingPhase: OfferDetails.PricingPhase? = null
        val pricingPhases = offer.pricingPhases.pricingPhaseList.toMutableList()
        // A leading phase priced at zero is taken out as the free phase. It is removed even when
        // its period cannot be parsed, and then no free phase is kept.
        if (pricingPhases.first().priceAmountMicros == 0L) {
            val pricingPhase = pricingPhases.removeAt(0)
            val period = OfferDetails.PricingPhase.Period
                .from(pricingPhase.getBillingPeriodLowest())
            if (period != null) {
                freePricingPhase = OfferDetails.PricingPhase(
                    priceCurrencyCode = pricingPhase.priceCurrencyCode,
                    priceAmountMicros = pricingPhase.priceAmountMicros,
                    formattedPrice = null,
                    period = period,
                    recurrenceCount = null,
                )
            }
        }
        // After the optional free phase, the next phase in order is the main one. For example,
        // phases [free, 4.99 monthly, 9.99 monthly] give free, then 4.99 as main, then 9.99 as the
        // last phase below.
        val mainPricingPhase = pricingPhases.removeAt(0).run {
            OfferDetails.PricingPhase(
                priceCurrencyCode = priceCurrencyCode,
                priceAmountMicros = priceAmountMicros,
                formattedPrice = formattedPrice,
                period = OfferDetails.PricingPhase.Period.from(getBillingPeriodLowest())!!,
                // The recurrence count is only set for finite recurring phases.
                recurrenceCount = if (recurrenceMode == RecurrenceMode.FINITE_RECURRING)
                    billingCycleCount else null,
            )
        }
        // Only the last remaining phase is used, so with more than three phases in total, those
        // between the main and the last are not kept. A period that cannot be parsed gives no last
        // phase.
        val promoPhase = if (pricingPhases.size > 0) {
            pricingPhases
                .removeAt(pricingPhases.size - 1)
                .run {
                    val period = OfferDetails.PricingPhase.Period.from(
                        getBillingPeriodLowest()
                    ) ?: return@run null

                    OfferDetails.PricingPhase(
                        priceCurrencyCode = priceCurrencyCode,
                        priceAmountMicros = priceAmountMicros,
                        formattedPrice = formattedPrice,
                        period = period,
                        recurrenceCount = if (recurrenceMode == RecurrenceMode.FINITE_RECURRING)
                            billingCycleCount else null,
                    )
                }
        } else null

        val planId = this.productId
        val basePlanId = offer.basePlanId
        val offerId = offer.offerId

        // The id is a fresh random UUID on every call, so rebuilding the list gives new ids.
        // isPurchased needs both ids to be equal, so an offer with a null offerId matches a
        // purchase pair whose second value is null.
        OfferDetails(
            id = UUID.randomUUID().toString(),
            termId = termId,
            planId = planId,
            termTitle = termTitle,
            termDescription = termDescription,
            basePlanId = basePlanId,
            offerId = offerId,
            offerToken = offer.offerToken,
            offerTags = offer.offerTags,
            freePeriodPhase = freePricingPhase,
            mainPhase = mainPricingPhase,
            specialOffersPhase = promoPhase,
            claims = includedTitles,
            isPurchased = purchaseList.any { it.first == planId && it.second == offerId },
        )
    } ?: listOf()
}

/**
 * One subscription offer of a term, as built by [toOfferDetailsList]. The reader names
 * (productId, owned, phaseFree...) are the names the view model, the use cases and the UI read.
 */
data class OfferDetails(
    val id: String,
    val termId: String,
    val planId: String,
    val termTitle: String,
    val termDescription: String,
    val basePlanId: String,
    val offerId: String?,
    val offerToken: String,
    val offerTags: List<String>,
    val freePeriodPhase: PricingPhase?,
    val mainPhase: PricingPhase,
    val specialOffersPhase: PricingPhase?,
    val claims: List<String>,
    val isPurchased: Boolean,
    val selected: Boolean = false,
) {
    val uniqueId: String get() = id
    val productId: String get() = planId
    val owned: Boolean get() = isPurchased
    val description: String get() = termDescription
    val includedTitles: List<String> get() = claims
    val phaseFree: PricingPhase? get() = freePeriodPhase
    val phaseFollowing: PricingPhase get() = mainPhase
    val phaseFinal: PricingPhase? get() = specialOffersPhase

    /**
     * Prices are in micros, one millionth of the currency unit. formattedPrice is null for the
     * free phase built above.
     */
    data class PricingPhase(
        val priceCurrencyCode: String,
        val priceAmountMicros: Long,
        val formattedPrice: String?,
        val period: Period,
        val recurrenceCount: Int?,
    ) {
        val billingPeriod: Period get() = period

        /** The amount as the purchase API takes it, for example "144.99". */
        val formattedPriceForAPI: String
            get() = String.format(Locale.US, "%.2f", priceAmountMicros / 1_000_000.0)

        /** A period in one unit, for example "P3M" gives count 3 and unit MONTH. */
        data class Period(val count: Int, val unit: PeriodUnit) {
            enum class PeriodUnit { DAY, WEEK, MONTH, YEAR }

            companion object {
                /**
                 * Only a single count and unit spanning the whole string is accepted, so a mixed
                 * value such as "P1Y2M" returns null unless it is flattened first, as
                 * getBillingPeriodLowest does into "P14M".
                 */
                fun from(period: String?): Period? {
                    val match = period?.let { Regex("P(\\d+)([DWMY])").matchEntire(it) } ?: return null
                    // The regex lets only D, W, M or Y through, so else is reached only for Y.
                    val unit = when (match.groupValues[2]) {
                        "D" -> PeriodUnit.DAY
                        "W" -> PeriodUnit.WEEK
                        "M" -> PeriodUnit.MONTH
                        else -> PeriodUnit.YEAR
                    }
                    return Period(match.groupValues[1].toInt(), unit)
                }
            }
        }
    }
}
