package com.evdarix.mlks.module.offers.model

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.RecurrenceMode
import java.util.UUID

/**
 * Builds one entry per subscription offer of this product. When the product has no subscription
 * offers, the result is an empty list.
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
        // The phases are copied into a mutable list because they are consumed by removeAt below.
        // The first() call throws if an offer has no phases.
        val pricingPhases = offer.pricingPhases.pricingPhaseList.toMutableList()
        // A zero-price leading phase is treated as a free period. It is always removed, but it is
        // kept only if its period can be reduced to one unit.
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
        // After any free phase, the next phase is the main one. This throws if no phase is left or
        // if its period cannot be parsed.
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
        // Only the last remaining phase becomes the promo phase. Any phases between the main phase
        // and the last one are dropped.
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

        // The id is random, so ids differ on every call. isPurchased needs both the product id and
        // the offer id to match, including a null offer id.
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
