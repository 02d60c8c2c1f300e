/*
 * Offer-details callback that ignores its argument and does nothing at all.
 */
package com.evdarix.mlks.module.offers.ui

import com.evdarix.mlks.module.offers.model.OfferDetails

object OfferDetailsNoOpOa : (OfferDetails) -> Unit {
    override fun invoke(offerDetails: OfferDetails) {
    }
}
