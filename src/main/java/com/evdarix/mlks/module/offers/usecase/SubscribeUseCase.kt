package com.evdarix.mlks.module.offers.usecase

import android.app.Activity
import com.evdarix.mlks.module.offers.model.OfferDetails

/**
 * Subscribes to an offer through the store, then tells the listener how it ended.
 */
interface SubscribeUseCase {
    fun invoke(activity: Activity, offerDetails: OfferDetails, listener: SubscribeUseCaseListener)

    interface SubscribeUseCaseListener {
        fun onAccountCancelled(offerDetails: OfferDetails)
        fun onPurchaseCancelled(offerDetails: OfferDetails)
        fun onPurchaseFailed(offerDetails: OfferDetails)
        fun onPurchaseSuccess(offerDetails: OfferDetails)
    }
}
