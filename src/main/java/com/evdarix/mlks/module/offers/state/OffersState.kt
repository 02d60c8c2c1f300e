package com.evdarix.mlks.module.offers.state

import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.mlks.models.KSOffersMarketingItem
import com.evdarix.mlks.module.offers.model.OfferDetails
import com.evdarix.mlks.module.offers.model.Terms

/**
 * What the offers screen shows: loading, a loading error, the loaded offers, or the loaded offers
 * while a subscription is running.
 */
sealed class OffersState {
    open val canSignIn: Boolean = false
    open val offerDetailsList: List<OfferDetails> = emptyList()
    open val member: KCMember? = null
    open val marketingItemList: List<KSOffersMarketingItem> = emptyList()
    open val terms: Terms? = null
    open val loading: Boolean = false

    object Loading : OffersState()

    object LoadingError : OffersState()

    data class LoadingSuccess(
        override val canSignIn: Boolean,
        override val offerDetailsList: List<OfferDetails>,
        override val member: KCMember?,
        override val marketingItemList: List<KSOffersMarketingItem>,
        override val terms: Terms?,
    ) : OffersState()

    data class SubscribeLoading(
        override val canSignIn: Boolean,
        override val offerDetailsList: List<OfferDetails>,
        override val member: KCMember?,
        override val marketingItemList: List<KSOffersMarketingItem>,
        override val terms: Terms?,
    ) : OffersState() {
        override val loading: Boolean = true
    }

    /**
     * The loaded state with the given offers; null when nothing is loaded.
     */
    fun toLoadingSuccess(offerDetailsList: List<OfferDetails>): OffersState? = when (this) {
        is LoadingSuccess, is SubscribeLoading ->
            LoadingSuccess(canSignIn, offerDetailsList, member, marketingItemList, terms)
        else -> null
    }

    /**
     * The loaded offers with a subscription running; null when nothing is loaded.
     */
    fun toSubscribeLoading(): OffersState? = when (this) {
        is LoadingSuccess, is SubscribeLoading ->
            SubscribeLoading(canSignIn, offerDetailsList, member, marketingItemList, terms)
        else -> null
    }

    /**
     * Back to the loaded offers after a failed or cancelled subscription; the event is shown apart.
     */
    fun toSubscribeError(event: OffersEvent, offerDetails: OfferDetails): OffersState? =
        toLoadingSuccess(offerDetailsList)

    /**
     * Back to the loaded offers, the subscribed offer now owned.
     */
    fun toSubscribeSuccess(offerDetails: OfferDetails): OffersState? =
        toLoadingSuccess(offerDetailsList.map {
            if (it.uniqueId == offerDetails.uniqueId) it.copy(isPurchased = true, selected = false) else it
        })

    /**
     * One-shot messages shown over the offers.
     */
    enum class OffersEvent {
        LoadingError,
        AccountCancelled,
        SubscribeCancelled,
        SubscribeError,
        SubscribeSuccess,
    }
}
