/*
 * Drives an offers screen: on creation it loads the member, then the offers, and publishes them
 * with the marketing items and legal-link flags as an OffersState on a state flow. One-off
 * outcomes such as loading or purchase errors go out on a separate event flow, and emitting null
 * there clears the last event. Selecting, subscribing and purchase callbacks each derive the next
 * state from the current state value. The navigation helpers only forward to the root activity, to
 * an account display helper or to an external view intent.
 */
package com.evdarix.mlks.module.offers

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evdarix.mlks.config.KSConfiguration
import com.evdarix.mlks.config.menu.KSMenuTypeItem
import com.evdarix.mlks.core.KSRootActivity
import com.evdarix.mlks.models.KSOffersMarketingItem
import com.evdarix.mlks.module.offers.model.OfferDetails
import com.evdarix.mlks.module.offers.model.Terms
import com.evdarix.mlks.module.offers.state.OffersState
import com.evdarix.mlks.module.offers.usecase.FetchMemberUseCase
import com.evdarix.mlks.module.offers.usecase.FetchTermsUseCase
import com.evdarix.mlks.module.offers.usecase.SubscribeUseCase
import com.evdarix.mlks.utils.Utils
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class KSOffersViewModel @Inject constructor(
    @ApplicationContext appContext: Context,
    appConfiguration: KSConfiguration,
    private val fetchMemberUseCase: FetchMemberUseCase,
    private val fetchTermsUseCase: FetchTermsUseCase,
    private val subscribeUseCase: SubscribeUseCase
) : ViewModel() {
    /**
     * Read once at construction, so start() reuses this value and does not re-read the
     * configuration.
     */
    private val memberAuthEnabled: Boolean = appConfiguration.memberEnableAuthentication()

    private val marketingItems: ArrayList<KSOffersMarketingItem> =
            appConfiguration.marketingOffersItems(appContext)

    /**
     * Null when no legal link is configured. The third flag is set only when terms of sale is
     * empty and legal notice is present. For example, an empty sale URL with a notice URL gives
     * (privacy?, false, true).
     */
    private val terms: Terms? =
            if (appConfiguration.legalConfiguration.hasAtLeastOneLink()) {
                Terms(
                        !appConfiguration.legalConfiguration.privacyPolicyUrl()
                                .isNullOrEmpty(),
                        !appConfiguration.legalConfiguration.termsOfSaleUrl()
                                .isNullOrEmpty(),
                        appConfiguration.legalConfiguration.termsOfSaleUrl()
                                .isNullOrEmpty() &&
                                !appConfiguration.legalConfiguration.legalNoticeUrl()
                                        .isNullOrEmpty(),
                )
            } else {
                null
            }

    /**
     * Starts in Loading, and every state change after that goes through emit on this flow.
     */
    private val _termsState = MutableStateFlow<OffersState>(OffersState.Loading)
    val termsStateFlow: Flow<OffersState>
        get() = _termsState.asStateFlow()

    /**
     * With replay 0, a late collector gets no earlier event. The buffer of one lets a single event
     * wait for a slow collector.
     */
    private val _events = MutableSharedFlow<OffersState.OffersEvent?>(
        replay = 0, extraBufferCapacity = 1,
    )
    val eventsStateFlow: Flow<OffersState.OffersEvent?>
        get() = _events

    init {
        start()
    }

    /**
     * Emitting null tells collectors that the last event was handled, so it is not acted on twice.
     */
    fun consumeEvent() {
        viewModelScope.launch {
            _events.emit(null)
        }
    }

    fun legalNotice(activity: KSRootActivity) {
        activity.onDisplayMenuAsked(KSMenuTypeItem.LEGAL_NOTICE)
    }
    fun manage(
        offerDetails: OfferDetails,
        activity: Activity
    ) {
        val packageName = activity.applicationContext.packageName
        val action = android.content.Intent.ACTION_VIEW
        // Builds a view intent for the store's subscription management page, filtered by this
        // offer's product id and the app's package name.
        val uri =
            "https://play.google.com/store/account/subscriptions?sku=" + offerDetails.productId + "&package=" + packageName
        val intent = android.content.Intent(action, android.net.Uri.parse(uri))
        activity.startActivity(intent)
    }

    fun privacyPolicy(activity: KSRootActivity) {
        activity.onDisplayMenuAsked(KSMenuTypeItem.PRIVACY_POLICY)
    }
    fun select(
        offerDetails: OfferDetails
    ) {
        viewModelScope.launch {
            val currentState = _termsState.value
            // Toggle the chosen offer and unselect all others
            val offerDetailsList = currentState.offerDetailsList.map {
                // Equality compares whole values, selected flag included, so the argument must
                // match the list entry as it stands. For example, [A selected, B] with select(B)
                // gives [A, B selected], and select(A) on [A selected] clears A.
                it.copy(selected = it == offerDetails && !it.selected)
            }
            val newState = currentState.toLoadingSuccess(offerDetailsList)

            // A null result from toLoadingSuccess leaves the published state unchanged.
            if (newState != null) {
                _termsState.emit(newState)
            }

            // Clears any pending event after a selection.
            _events.emit(null)
        }
    }

    fun signIn(activity: KSRootActivity) {
        Utils.displayAccountModule(activity, false)
    }

    /**
     * Each call launches its own coroutine that resets the state to Loading before collecting.
     */
    fun start() {
        viewModelScope.launch {
            _termsState.emit(OffersState.Loading)
            _events.emit(null)

            // Terms are fetched only after a successful member result. A failure in either step
            // emits the LoadingError state first and then the matching event.
            fetchMemberUseCase.invoke().collect { resultFetchMember ->
                if (resultFetchMember.isFailure) {
                    _termsState.emit(OffersState.LoadingError)
                    _events.emit(OffersState.OffersEvent.LoadingError)
                } else {
                    fetchTermsUseCase.invoke().collect { resultFetchTerms ->
                        if (resultFetchTerms.isFailure) {
                            _termsState.emit(OffersState.LoadingError)
                            _events.emit(OffersState.OffersEvent.LoadingError)
                        } else {
                            var skusWithSkuDetails = resultFetchTerms.getOrThrow()

                            // Select the first offer by default when none is owned
                            if (skusWithSkuDetails.firstOrNull { it.owned } == null) {
                                // An empty list stays empty. Otherwise only index 0 is marked, for
                                // example [X, Y] becomes [X selected, Y].
                                skusWithSkuDetails = skusWithSkuDetails.mapIndexed { index, skuDetails ->
                                    if (index == 0) {
                                        skuDetails.copy(selected = true)
                                    } else {
                                        skuDetails
                                    }
                                }
                            }

                            // getOrThrow cannot throw here, because the failure branch above
                            // already handled a failed member result.
                            _termsState.emit(
                                OffersState.LoadingSuccess(
                                    memberAuthEnabled,
                                    skusWithSkuDetails,
                                    resultFetchMember.getOrThrow(),
                                    marketingItems,
                                    terms
                                )
                            )
                            _events.emit(null)
                        }
                    }
                }
            }
        }
    }

    fun subscribe(
        offerDetails: OfferDetails,
        activity: Activity
    ) {
        viewModelScope.launch {
            // A null result means the current state cannot move to subscribe-loading. The offers
            // are then reloaded, and the purchase is still started below.
            val subscribeLoadingState = _termsState.value.toSubscribeLoading()

            if (subscribeLoadingState == null) {
                start()
            } else {
                _termsState.emit(subscribeLoadingState)
                _events.emit(null)
            }

            // Each callback maps the state at callback time to an error or success state. When
            // that mapping gives null, nothing is emitted.
            subscribeUseCase.invoke(activity, offerDetails, object : SubscribeUseCase.SubscribeUseCaseListener {
                override fun onAccountCancelled(offerDetails: OfferDetails) {
                    _termsState.value.toSubscribeError(
                        OffersState.OffersEvent.AccountCancelled,
                        offerDetails
                    )?.let {
                        emitEvent(it, OffersState.OffersEvent.AccountCancelled)
                    }
                }

                override fun onPurchaseCancelled(offerDetails: OfferDetails) {
                    _termsState.value.toSubscribeError(
                        OffersState.OffersEvent.SubscribeCancelled,
                        offerDetails
                    )?.let {
                        emitEvent(it, OffersState.OffersEvent.SubscribeCancelled)
                    }
                }

                override fun onPurchaseFailed(offerDetails: OfferDetails) {
                    _termsState.value.toSubscribeError(
                        OffersState.OffersEvent.SubscribeError,
                        offerDetails
                    )?.let {
                        emitEvent(it, OffersState.OffersEvent.SubscribeError)
                    }
                }

                override fun onPurchaseSuccess(offerDetails: OfferDetails) {
                    _termsState.value.toSubscribeSuccess(offerDetails)?.let {
                        emitEvent(it, OffersState.OffersEvent.SubscribeSuccess)
                    }
                }

                // Callbacks are not suspending, so this launches a coroutine to emit. The state is
                // emitted before the event, so collectors reacting to the event already see the
                // updated state.
                private fun emitEvent(termsState: OffersState, event: OffersState.OffersEvent) {
                    viewModelScope.launch {
                        _termsState.emit(termsState)
                        _events.emit(event)
                    }
                }
            })
        }
    }
    fun termsOfSale(activity: KSRootActivity) {
        activity.onDisplayMenuAsked(KSMenuTypeItem.TERMS_OF_SALE)
    }
}
