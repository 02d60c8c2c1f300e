/*
 * Connects the shared purchase backend interface to Google Play Billing through a MyBillingImpl
 * helper, which initialize creates and later calls reuse. Each public operation starts an
 * asynchronous billing query and turns its BillingResult into a callback on the one
 * KCIPurchaseBackendListener. Because each callback reads the listener field when it fires,
 * results only reach a listener that was set beforehand. When setup finishes, a restore starts at
 * once. The restore chains an in-app query and a subscription query, then either uploads the
 * collected receipts to the server or reports a result code directly.
 */
package com.evdarix.lib.mlkc.utilities.purchase.backend.googleplay

import android.app.Activity
import android.util.Base64
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.operations.apirequest.KCAPIRequestOperation
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation
import com.evdarix.lib.mlkc.utilities.general.KCJSON
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.lib.mlkc.utilities.purchase.backend.KCIPurchaseBackend
import com.evdarix.lib.mlkc.utilities.purchase.backend.KCIPurchaseBackend.PriceInfo
import com.evdarix.lib.mlkc.utilities.purchase.backend.KCIPurchaseBackendListener
import com.evdarix.lib.mlkc.utilities.purchase.backend.googleplay.models.Restore
import com.evdarix.lib.mlkc.utilities.purchase.callbacks.OnPurchaseUpdatedListener
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

/**
 * A payment (in-app billing) implementation for Google Play.
 */
class KCGooglePlayPurchaseBackend(

        /** The context linked to this Google Play payment implementation. */
        private val context: KCContext,

        private var activity: Activity,

        /** The Google Play public key used for in-app requests. */
        private val publicKey: String,

      ) : KCIPurchaseBackend {

    /** The payment implementation listener. */
    private var listener: KCIPurchaseBackendListener? = null

    /**
     * Null until initialize creates it. Most methods skip their work through safe calls while it
     * is null, but retrievePrices dereferences it directly and so needs initialize to have run
     * first.
     */
    private var billing: MyBillingImpl? = null

    /**
     * Creates a new Google Play payment implementation.
     */
    init {
        // MyBillingImpl receives this same key later, in startBillingSetup.
        Log.d(TAG, "Init with public key: $publicKey")
    }

    //region Abstract payment implementation ---------------------------------------------------------

    /**
     * Get the payment service provide slug.
     * @return The payment service provider slug.
     */
    override val paymentServiceProviderSlug: String
        get() = PAYMENT_SERVICE_PROVIDER

    /**
     * Initialize the payment implementation to be ready for payment operations.
     */
    override fun initialize() {
        // Only opens the connection. Readiness is reported later through onInitializeSuccess, once
        // setup finishes.
        startBillingSetup()
    }

    /**
     * Destroy the payment implementation.
     */
    override fun destroy() {
            // Ends the billing connection but leaves the billing field set, so later calls still
            // reach the same helper.
            billing?.endConnection()

    }

    /**
     * Start a purchase of a specified product identifier.
     * @param payload The custom data to retain.
     * @param productIdentifier The product identifier to purchase.
     */
    override fun purchase(payload: String, productIdentifier: String) {
        Log.d(TAG, "Backend.purchase($payload, $productIdentifier) ...")
        // The activity passed here is the one most recently given to setActivity or the
        // constructor. The payload is echoed back unchanged as the custom data in every listener
        // call this flow makes.
        billing?.launchPurchaseFlow(activity, payload,productIdentifier , object : OnPurchaseUpdatedListener {
            override fun onPurchaseUpdated(result: BillingResult, purchase: Purchase?) {
                // An already-owned product is reported to the listener as a success with its
                // token. When the callback carries no purchase, the owned purchase is looked up by
                // identifier, and a failure is reported when none is found.
                if(result.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                    Log.e(TAG, "Item Already OWNED ")
                    if(purchase!= null){
                        notifyPurchaseSuccess(purchase,"Item Already OWNED ", payload, productIdentifier)

                    }else {
                        billing?.getPurchaseFromSku(null, productIdentifier){purchase->
                            if (purchase != null) {
                                notifyPurchaseSuccess(purchase,"Item Already OWNED ", payload, productIdentifier)
                            } else {
                                listener?.onPurchaseFailure(payload, productIdentifier, 1, Collections.singletonMap("message", "Google Play purchase error: ${result.debugMessage}"))
                            }
                        }
                    }
                    return
                }
                // Any other response that carries no purchase is reported as failure code 1, with
                // the billing debug message.
                if (purchase == null) {
                    val reportMessage = "Google Play purchase error: ${result.debugMessage}"
                    Log.e(TAG, reportMessage)
                    listener?.onPurchaseFailure(payload, productIdentifier, 1, Collections.singletonMap("message", reportMessage))
                } else {
                    // Only the first product on the purchase is compared. For example, a purchase
                    // with products [gold, silver] and productIdentifier gold counts as a success.
                    val purchaseProduct = purchase.products.first()
                    if (productIdentifier != purchaseProduct) {
                        val reportMessage = "Google Play returned wrong sku: ${purchase.products.first()} shouldbe $productIdentifier"
                        Log.e(TAG, reportMessage)
                        listener?.onPurchaseFailure(payload, productIdentifier, 1, Collections.singletonMap("message", reportMessage))
                    } else {
                        val reportMessage = "Google Play purchase success: ${purchase.originalJson}"
                        Log.i(TAG, reportMessage)
                        // Same detail shape as notifyPurchaseSuccess: the purchase token becomes
                        // the receipt, and status 0 marks success.
                        val detail = HashMap<String, String>()
                        detail["receipt"] = purchase.purchaseToken
                        detail["message"] = reportMessage
                        listener?.onPurchaseSuccess(payload, productIdentifier, 0, detail)
                    }
                }
            }

        })

    }

    /**
     * Confirm a purchase (in case of a fulfillment error for example).
     * @param payload    The custom data to retain.
     * @param productIdentifier The product identifier to confirm.
     */
    override fun confirmPurchase(payload: String, productIdentifier: String) {
        Log.d(TAG, "Manager.confirmPurchase($payload, $productIdentifier) ...")
        val list: MutableList<String> = ArrayList()
        list.add(productIdentifier)
        // The payload alone decides the product type. Any payload containing term in any case,
        // such as LongTerm, is treated as a subscription and acknowledged; every other payload is
        // treated as an in-app product and consumed.
        if(payload.contains("term", ignoreCase = true)){
            billing?.getPurchaseFromSku(BillingClient.SkuType.SUBS, productIdentifier){ purchase->
                val billingImpl = billing
                // billing is read into a local so that the null check and the acknowledge call use
                // the same instance. A missing purchase and a missing helper both report the same
                // confirm failure.
                if(purchase != null && billingImpl != null){
                    billingImpl.acknowledgeAsync(purchase){
                        if(it.responseCode == BillingClient.BillingResponseCode.OK){
                            Log.d(TAG, "Purchase Consumed Successfully");
                            listener?.onPurchaseConfirmSuccess(payload,productIdentifier, Collections.singletonMap("message", "Purchase Consumed Successfully"));
                        }
                        else{
                            Log.e(TAG, "Failed to acknowledge purchase user is going to be refunded");
                            listener?.onPurchaseConfirmFailure(payload,productIdentifier, Collections.singletonMap("message", "Failed to acknowledge purchase user is going to be refunded"));
                        }
                    }
                }
                else   listener?.onPurchaseConfirmFailure(payload,productIdentifier, Collections.singletonMap("message", "Failed to acknowledge purchase user is going to be refunded"));
            }
        }
        else{
            // In-app products are consumed rather than acknowledged, which in Play Billing lets
            // the same product be bought again.
            billing?.getPurchaseFromSku(BillingClient.SkuType.INAPP, productIdentifier){ purchase->
                if(purchase != null ) {
                    // When the consume setting is off, confirmation is still reported as a success
                    // and the purchase is left untouched.
                    if(context.settings.isConsumeInAppPurchase){
                        billing!!.consumeAsync(purchase) { consumeResponse, _ ->
                            if (consumeResponse.responseCode == BillingClient.BillingResponseCode.OK) {
                                Log.d(TAG, "Purchase Consumed Successfully");
                                listener?.onPurchaseConfirmSuccess(payload,productIdentifier, Collections.singletonMap("message", "Purchase Consumed Successfully"));

                            } else {

                                Log.e(TAG, "Error when Consuming purchase:");
                                listener?.onPurchaseConfirmFailure(payload,productIdentifier, Collections.singletonMap("message", "Error when Consuming purchase:"));
                            }
                        }
                    }
                    else{
                        Log.i(TAG, "Consume for inApp purchases is disable. Skipping it.");
                        listener?.onPurchaseConfirmSuccess(payload,productIdentifier, Collections.singletonMap("message", "Consume for inApp purchases is disable. Skipping it."));

                    }



                }
                else{

                    // On both paths, a product that is not currently owned cannot be confirmed.
                    Log.e(TAG, "Item not owned cannot be consumed to confirm purchase.");
                    listener?.onPurchaseConfirmFailure(payload,productIdentifier, Collections.singletonMap("message", "Item not owned cannot be consumed to confirm purchase."));
                }
            }
        }
    }

    /**
     * Retrieve the prices of a list of product identifiers.
     * @param productIdentifiers The product identifiers.
     */
    override fun retrievePrices(productIdentifiers: Collection<String>) {
        // The identifiers are copied into a list for the query, while the original collection is
        // iterated later to match results and fill gaps.
        val inAppSkus = ArrayList<String>()
        inAppSkus.addAll(productIdentifiers)
        Log.d(TAG, "Querying inventory to retrieve prices of: $inAppSkus.")
        // The type argument is null here, the same as in the already-owned lookup in purchase.
        billing!!.getSkuDetails(inAppSkus, null) { result, skuDetails ->
            if (billing == null) { return@getSkuDetails }
            val priceInfos = HashMap<String, PriceInfo>()
            // On a failed query an empty map is delivered and the placeholder pass below is
            // skipped, so the listener gets no entries at all rather than invalid ones.
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                notifyPricesRetrieved(priceInfos)
                return@getSkuDetails
            } else {
                // Each requested identifier is matched to the first returned detail with the same
                // productId. Identifiers with no matching detail are left for the placeholder
                // pass.
                for (skuIdentifier in productIdentifiers) {
                    val detail = skuDetails.firstOrNull { it.productId == skuIdentifier }
                    if (detail != null) {
                        val info = PriceInfo()
                        val detailNonSub = detail.oneTimePurchaseOfferDetails
                        if (detailNonSub != null) {
                            info.priceCurrency = detailNonSub.priceCurrencyCode
                            info.priceString = detailNonSub.formattedPrice
                            // Converts micros to units: 1990000 micros times 0.000001 gives 1.99.
                            info.priceValue = detailNonSub.priceAmountMicros.toDouble() * 0.000001
                            info.valid = true
                        }
                        // When subscription pricing is present it overwrites any one-time values.
                        // Only the first offer and the first pricing phase of that offer are read.
                        val detailSub = detail.subscriptionOfferDetails
                        if (detailSub != null) {
                            val detailSub1 = detailSub.first()
                            if (detailSub1 != null) {
                                val phases = detailSub1.pricingPhases
                                if (phases != null) {
                                    val phase = phases.pricingPhaseList.first()
                                    if (phase != null) {
                                        info.priceCurrency = phase.priceCurrencyCode
                                        info.priceString = phase.formattedPrice
                                        info.priceValue = phase.priceAmountMicros.toDouble() * 0.000001
                                        info.valid = true
                                    }
                                }
                            }
                        }
                        // A detail that has neither offer type is still stored, holding PriceInfo
                        // defaults with valid as constructed.
                        priceInfos[skuIdentifier] = info
                    }
                }
            }
            // Gives every requested identifier the query did not return a placeholder: price
            // string ?, value -1.0, no currency and valid false. As a result, the listener gets
            // one entry per requested identifier.
            for (skuIdentifier in productIdentifiers) {
                if (!priceInfos.containsKey(skuIdentifier)) {
                    val info = PriceInfo()
                    info.priceCurrency = null
                    info.priceString = "?"
                    info.priceValue = -1.0
                    info.valid = false
                    priceInfos[skuIdentifier] = info
                }
            }
            notifyPricesRetrieved(priceInfos)
        }
    }

    /**
     * Also runs automatically after setup. In-app purchases are queried here, subscriptions inside
     * handleInAppRestore, and the final result is reported by handleSubscriptionRestore.
     */
    override fun restoreTransactions() {
        billing?.getPurchases(BillingClient.SkuType.INAPP) { result, purchasesList ->
            handleInAppRestore(this, result, purchasesList)
        }
    }

    /**
     * Replacing or clearing the listener also affects callbacks still in flight, because each one
     * reads this field when it fires.
     */
    override fun setListener(listener: KCIPurchaseBackendListener?) {
        this.listener = listener
    }

    /**
     * Only later purchase flows use the new activity. The billing helper was built with whichever
     * activity was set when initialize ran.
     */
    override fun setActivity(activity: Activity) {
        this.activity = activity
    }

//endregion

    //region Helpers ---------------------------------------------------------------------------------

    /**
     * Start the Google Play associated billing setup.
     */
    private fun startBillingSetup() {

        Log.d(TAG, "Creating IAB helper.")
        // Each call builds a new helper and replaces the field, so calls made after this use the
        // new instance.
        billing = MyBillingImpl(activity, publicKey)
        Log.d(TAG, "Start in-app setup")

        // A disconnect is only logged; nothing here reconnects.
        billing!!.startSetup(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected")
            }

            override fun onBillingSetupFinished(result: BillingResult) {
                Log.d(TAG, "Setup successful. Querying inventory.")
                // Initialization is reported as a success, carrying the debug message, whatever
                // response code arrived. The restore follows immediately, so a listener set after
                // this point misses both results.
                this@KCGooglePlayPurchaseBackend.listener?.onInitializeSuccess(java.util.Collections.singletonMap("message", result.debugMessage))
                restoreTransactions()
            }
        })
    }

    /**
     * Notify the listener that prices were retrieved successfully.
     * @param priceInfos The retrieved price informations.
     */
    private fun notifyPricesRetrieved(priceInfos: Map<String, PriceInfo>) {
        Log.i(TAG, "Prices retrieved: $priceInfos")
        val kcIAPCallbacks = listener
        kcIAPCallbacks?.onPricesRetrieved(priceInfos)
    }

    /**
     * Shared by the already-owned branches. The caller passes the message text, so those cases can
     * be told apart from a fresh purchase in the detail map.
     */
    private fun notifyPurchaseSuccess(purchase: Purchase, message:String, customData: String, productIdentifier: String) {
        val detail = HashMap<String, String>()
        detail["receipt"] = purchase.purchaseToken
        detail["message"] = message
        listener?.onPurchaseSuccess(customData, productIdentifier, 0, detail)

    }

    /**
     * Send the restored receipts to the server.
     * @param restorations The restoration items.
     */
    private fun sendRestoreReceipt(restorations: List<Restore>) {
        // The restorations are serialized to JSON and then Base64-encoded so the receipt goes as
        // one string parameter. Base64.DEFAULT inserts line breaks into longer output.
        val restorationsString: String = KCJSON.toJSON(restorations)
        val restorationsBase64: String = Base64.encodeToString(restorationsString.toByteArray(), Base64.DEFAULT)
        val operation = KCAPIRequestOperation(context, "purchase", "restore")
        operation.addParam("payment_service_provider", context!!.settings.paymentServiceProvider)
        operation.addParam("device_id", context.settings.getDeviceId(context!!))

        operation.addParam("receipt", restorationsBase64)
        // Restore result codes: 0 when the server request succeeds and 1 when it fails.
        // handleSubscriptionRestore adds code 2, meaning there was nothing to restore.
        operation.listener = (object : KCBaseOperation.Listener<KCAPIRequestOperation, KCAPIRequestOperation.Response> {
            override fun onSuccess(operation: KCAPIRequestOperation, result: KCAPIRequestOperation.Response) {
                val callbacks = listener
                callbacks!!.onRestoreTransactionsResult(0)
            }

            override fun onFailure(operation: KCAPIRequestOperation, error: KCBaseOperation.Error) {
                val callbacks = listener
                callbacks!!.onRestoreTransactionsResult(1)
            }
        })
        context.enqueueOperation(operation)
    }

    //endregion

    companion object {
        private val TAG = KCGooglePlayPurchaseBackend::class.java.simpleName
        const val PAYMENT_SERVICE_PROVIDER = "google-play"
        /**
         * Builds one item restore per in-app purchase, keyed by its first product, then queries
         * subscriptions. The in-app result is passed along unchecked, so both outcomes are judged
         * together once the second query returns.
         */
        private fun handleInAppRestore(kcGooglePlayPurchaseBackend: KCGooglePlayPurchaseBackend, inAppPurchasesResult: BillingResult, purchasesList: MutableList<Purchase>) {
            val restorations: MutableList<Restore> = ArrayList()
            for (purchase in purchasesList) {
                val receipt = purchase.purchaseToken
                val productId = purchase.products.first()
                restorations.add(Restore("item", receipt, productId))
            }
            // If billing is null, the subscription query is skipped and no restore result is
            // reported.
            kcGooglePlayPurchaseBackend.billing?.getPurchases(BillingClient.SkuType.SUBS) { subPurchasesResult, subPurchasesList ->
                handleSubscriptionRestore(inAppPurchasesResult, restorations, kcGooglePlayPurchaseBackend, subPurchasesResult, subPurchasesList)
            }
        }

        /**
         * Subscription restores are appended to the same list, so an upload can mix item and
         * subscription entries.
         */
        private fun handleSubscriptionRestore(inAppPurchasesResult: BillingResult, restorations: MutableList<Restore>, kcGooglePlayPurchaseBackend: KCGooglePlayPurchaseBackend, subPurchasesResult: BillingResult, subPurchasesList: MutableList<Purchase>) {
            for (purchase in subPurchasesList) {
                val receipt = purchase.purchaseToken
                val productId = purchase.products.first()
                restorations.add(Restore("subscription", receipt, productId))
            }
            // Both queries must succeed. For example, if the in-app query is OK with two purchases
            // but the subscription query fails, code 1 is reported and nothing is uploaded, not
            // even the in-app receipts.
            if (inAppPurchasesResult.responseCode == BillingClient.BillingResponseCode.OK && subPurchasesResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Code 2 means both queries succeeded but found no purchases, so no server request
                // is made.
                if (restorations.isEmpty()) {
                    kcGooglePlayPurchaseBackend.listener?.onRestoreTransactionsResult(2)
                } else {
                    kcGooglePlayPurchaseBackend.sendRestoreReceipt(restorations)
                }
            } else {
                // The logged message names each failed query along with its response code, so when
                // both queries fail it holds two clauses.
                val errorMessage: StringBuilder = StringBuilder()
                if (inAppPurchasesResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    errorMessage.append("Error when restoring In App transactions: ")
                            .append(inAppPurchasesResult.responseCode).append(" ")
                }
                if (subPurchasesResult.responseCode != BillingClient.BillingResponseCode.OK)
                    errorMessage.append("Error when restoring Subscription transactions: ")
                            .append(subPurchasesResult.responseCode).append(" ")
                Log.e(TAG, errorMessage.toString())
                kcGooglePlayPurchaseBackend.listener?.onRestoreTransactionsResult(1)
            }
        }

    }
}
