/*
 * Flattens a pricing phase's billing period to one unit, for example "P1Y2M" to "P14M".
 */
package com.evdarix.mlks.module.offers.model

import com.android.billingclient.api.ProductDetails

fun ProductDetails.PricingPhase.getBillingPeriodLowest() =
    PeriodTransformer.toLowestUnit(billingPeriod)
