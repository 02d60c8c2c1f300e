/*
 * Runs a subscription purchase from start to end. It first makes sure the device id has been
 * updated from the Google account, then opens the Google Play purchase flow for the offer. Next it
 * acknowledges the purchase if that is still needed, sends a purchase_with_term request to the
 * backend, and refreshes the rights repository. Each outcome goes to the caller through one
 * SubscribeUseCaseListener method: onAccountCancelled, onPurchaseCancelled, onPurchaseFailed or
 * onPurchaseSuccess. Billing setup starts when the object is built, before any invoke call.
 */
package com.evdarix.mlks.module.offers.usecase

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.operations.standard.KCUpdateDeviceIdFromGoogleAccountOperation
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.lib.mlkc.utilities.purchase.backend.googleplay.MyBillingImpl
import com.evdarix.lib.mlkc.utilities.purchase.callbacks.OnPurchaseUpdatedListener
import com.evdarix.mlks.core.KSApplication
import com.evdarix.mlks.core.KSRootActivity
import com.evdarix.mlks.module.offers.model.OfferDetails
import com.evdarix.mlks.module.offers.usecase.SubscribeUseCase.SubscribeUseCaseListener
import com.evdarix.networking.v4.api.client.APIV4RestClient
import com.evdarix.networking.v4.createAuthParam
import com.evdarix.networking.v4.model.dto.base.RequestParamsV4
import com.evdarix.networking.v4.model.dto.purchase.PurchaseWithTermRequestParams
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A [SubscribeUseCase] using Google Billing to handle the Google sign in and the subscription.
 */
class SubscribeUseCaseImpl @Inject constructor(
    private val billing: MyBillingImpl,
    private val kcContext: KCContext,
    private val ksApplication: KSApplication
) : SubscribeUseCase {

    /**
     * Setup begins as soon as the use case is created, so the billing client is already connecting
     * when invoke later calls launchPurchaseFlow.
     */
    init {
        billing.startSetup(null)
    }

    override fun invoke(
        activity: Activity,
        offerDetails: OfferDetails,
        listener: SubscribeUseCaseListener
    ) {
        // Bridges the device-id update to the purchase. A failed update reports
        // onAccountCancelled. A finished update goes on to startPurchase. In both cases the
        // listener removes itself from kcContext after calling completion.
        val addListener = object : KCUpdateDeviceIdFromGoogleAccountOperation.ContextListener {
            override fun contextDidFailToUpdateDeviceIdFromGoogleAccount(
                operation: KCUpdateDeviceIdFromGoogleAccountOperation,
                completion: () -> Unit
            ) {
                listener.onAccountCancelled(offerDetails)
                completion.invoke()

                // Removing the listener stops a later device-id update in kcContext from firing
                // this invocation's callbacks again.
                kcContext.removeListener(this)
            }

            override fun contextDidFinishUpdatingDeviceIdFromGoogleAccount(
                operation: KCUpdateDeviceIdFromGoogleAccountOperation,
                completion: () -> Unit
            ) {
                startPurchase(activity, offerDetails, listener)
                completion.invoke()

                kcContext.removeListener(this)
            }

            // Only completion is called here, so the start of an update changes nothing in the
            // flow.
            override fun contextWillStartUpdatingDeviceIdFromGoogleAccount(
                operation: KCUpdateDeviceIdFromGoogleAccountOperation,
                completion: () -> Unit
            ) {
                completion.invoke()
            }
        }
        // The listener is registered before the update is requested, so it receives the callbacks
        // of any update that request starts.
        kcContext.addListener(addListener)
        // A false return means no update is run, and the purchase starts at once without waiting
        // on the listener.
        if (!kcContext.updateDeviceIdFromGoogleAccountIfNeeded()) {
            startPurchase(activity, offerDetails, listener)
        }
    }

    private fun startPurchase(
        activity: Activity,
        offerDetails: OfferDetails,
        listener: SubscribeUseCaseListener
    ) {
        val skuId = offerDetails.productId
        val offerId = offerDetails.offerId
        // The device id is read only here, after any update from the Google account, and is passed
        // to the purchase flow.
        val deviceId = kcContext.settings.getDeviceId(kcContext)
        billing.launchPurchaseFlow(activity, skuId, offerId, deviceId,
            object : OnPurchaseUpdatedListener {
                override fun onPurchaseUpdated(
                    billingResult: BillingResult,
                    purchase: Purchase?
                ) {
                    Log.d(TAG, "onPurchaseUpdated: ${billingResult.responseCode}, ${billingResult.debugMessage}" )
                    // OK and ITEM_ALREADY_OWNED both go on to acknowledgement. USER_CANCELED calls
                    // onPurchaseCancelled. Every other code calls onPurchaseFailed.
                    when (billingResult.responseCode) {
                        BillingClient.BillingResponseCode.OK, BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                            if (purchase != null) {
                                acknowledgeAndSubscribe(activity, offerDetails, purchase, listener)
                            } else {
                                //Try to find purchase from existing purchases
                                billing.getPurchaseFromSku(null, skuId) { _purchase ->
                                    _purchase?.let {
                                        // When getPurchaseFromSku finds no purchase for skuId, no
                                        // listener method is called.
                                        acknowledgeAndSubscribe(activity, offerDetails, it, listener)
                                    }
                                }
                            }
                        }
                        BillingClient.BillingResponseCode.USER_CANCELED -> {
                            listener.onPurchaseCancelled(offerDetails)
                        }
                        else -> {
                            listener.onPurchaseFailed(offerDetails)
                        }
                    }
                }
            })
    }

    /**
     * Acknowledges the purchase when needed, and only then reports it to the backend through
     * launchSubscription.
     */
    private fun acknowledgeAndSubscribe(
        activity: Activity,
        offerDetails: OfferDetails,
        purchase: Purchase,
        listener: SubscribeUseCaseListener
    ) {
        // A purchase that was acknowledged earlier, such as one returned for ITEM_ALREADY_OWNED,
        // skips the acknowledge call.
        if(purchase.isAcknowledged) {
            launchSubscription(activity, offerDetails, purchase, listener)
        }
        else {
            billing.acknowledgeAsync(purchase) {
                when(it.responseCode) {
                    BillingClient.BillingResponseCode.OK, BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                        launchSubscription(activity, offerDetails, purchase, listener)
                    }
                    BillingClient.BillingResponseCode.USER_CANCELED -> {
                        // Cancelled by the user: nothing is reported
                    }
                    else -> {
                        listener.onPurchaseFailed(offerDetails)
                    }
                }
            }
        }
    }

    private fun launchSubscription(
        activity: Activity,
        offerDetails: OfferDetails,
        purchase: Purchase,
        listener: SubscribeUseCaseListener
    ) {
        // This cast throws ClassCastException if the activity is not a KSRootActivity. On success,
        // the smart cast gives access to its kcContext and application.
        activity as KSRootActivity

        // This local kcContext comes from the activity and hides the injected one for the rest of
        // this method.
        val kcContext = (activity.kcContext as KCContext)
        val apiConfiguration = (activity.application.applicationContext as KSApplication).dependencies.apiConfiguration

        try {
            // Request parameters are built on the Main dispatcher, while the network call runs in
            // a separate IO scope launched below.
            CoroutineScope(Dispatchers.Main).launch {
                // A missing point-of-sale mid is sent as an empty string, and so is a missing
                // payment service provider.
                val pmid = apiConfiguration.kioskPointOfSaleMid ?: ""
                val authParams = apiConfiguration.createAuthParam()
                val productCode = offerDetails.productId
                val purchaseToken = purchase.purchaseToken
                val termCode = offerDetails.termId
                // The free phase is preferred when present. For example, an offer with a free
                // trial sends that phase's formattedPriceForAPI instead of the following phase's
                // price.
                val pricingPhase = offerDetails.phaseFree ?: offerDetails.phaseFollowing
                val amount = pricingPhase.formattedPriceForAPI
                val newArenaMemberId = kcContext.settings.getDeviceId(kcContext)
                val ppsType = kcContext.settings.paymentServiceProvider ?: ""

                val purchaseWithTermRequestParams = PurchaseWithTermRequestParams(
                    pmid,
                    authParams,
                    productCode,
                    purchaseToken,
                    termCode,
                    amount,
                    newArenaMemberId,
                    ppsType
                )
                // Each call gets a fresh random id for mRequestID.
                val requestId = UUID.randomUUID().toString()
                val requestParams = RequestParamsV4(
                    method = "purchase_with_term",
                    mRequestID = requestId,
                    requestParams = purchaseWithTermRequestParams
                )

                CoroutineScope(Dispatchers.IO).launch {
                    // After purchaseWithTerm returns, rights are invalidated and then refreshed in
                    // the invalidate callback. onPurchaseSuccess is called on an IO dispatcher
                    // thread.
                    APIV4RestClient.purchaseWithTerm(requestParams)
                    val rightsRepository = ksApplication.dependencies.rightsRepository
                    rightsRepository.invalidate {
                        rightsRepository.refreshRights()
                    }
                    listener.onPurchaseSuccess(offerDetails)
                }
            }


        } catch (e: Exception) {
            Log.e("BILLING", e.message, e)
        }
    }

    companion object {
        /**
         * Tag for the debug log of each billing result.
         */
        private val TAG = SubscribeUseCaseImpl::class.java.simpleName
    }
}
