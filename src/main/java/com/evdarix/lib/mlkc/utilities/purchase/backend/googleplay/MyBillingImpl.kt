/*
 * Wraps a Play Billing BillingClient so that callers can connect, query product details and owned
 * purchases, start purchase flows, and acknowledge or consume purchases. startSetup must run
 * first, because every other method reads billingClient, which is lateinit and throws if it is
 * read before setup assigns it. A purchase launch takes two steps: a product-details query, then a
 * callback that builds the flow params and stores the caller's listener in purchaseListener. Flow
 * results come back through purchasesUpdatedListener into onPurchasesUpdated, which checks each
 * purchase with Security.verifyPurchase against mSignatureBase64 before reporting it to that
 * stored listener. Query methods answer through the lambdas passed in, not through return values.
 */
package com.evdarix.lib.mlkc.utilities.purchase.backend.googleplay

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.lib.mlkc.utilities.purchase.backend.googleplay.support.Security
import com.evdarix.lib.mlkc.utilities.purchase.callbacks.OnPurchaseUpdatedListener
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import org.json.JSONException

/**
 * mSignatureBase64 is the key string passed to Security.verifyPurchase for every purchase; context
 * builds the client in startSetup and supplies the package name for the setup log.
 */
class MyBillingImpl @Inject constructor(
    val context: Context,
    private var mSignatureBase64: String
) {
    companion object {
        val TAG: String = MyBillingImpl::class.java.simpleName
    }

    /**
     * Holds the listener of the most recently launched flow, and each launch overwrites it. A
     * result from an earlier flow that arrives late therefore reaches the newest listener. While
     * it is null, flow results are only logged.
     */
    internal var purchaseListener: OnPurchaseUpdatedListener? = null
    /**
     * Assigned only in startSetup; reading it from any other method before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var billingClient: BillingClient
    /**
     * Set from the SUBSCRIPTIONS feature check once setup reports OK.
     */
    private var subscriptionsSupported: Boolean = false
    /**
     * Counts the delayed retries of getSkuDetails while the client is not ready; it goes back to 0
     * once a query is sent.
     */
    private var retryCount = 0

    /**
     * Given to every client that startSetup builds, so flow results from any of them reach
     * onPurchasesUpdated.
     */
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases -> onPurchasesUpdated(billingResult, purchases) }

    /**
     * Consumes by purchase token; through notifyConsumed, the callback gets the client's result
     * and the token the client reports back.
     */
    fun consumeAsync(purchase: Purchase, onConsumeFinished: (BillingResult, String) -> Unit) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient.consumeAsync(consumeParams) { billingResult, token ->
            notifyConsumed(onConsumeFinished, billingResult, token)
        }
    }

    fun acknowledgeAsync(purchase: Purchase, onAcknowledgeFinished: (BillingResult) -> Unit) {
        // Only unacknowledged purchases are sent. An already acknowledged purchase is answered OK
        // at once.
        if (purchase.isAcknowledged) {
            // A locally built OK result, so callers can treat an already acknowledged purchase the
            // same as a fresh success.
            notifyAcknowledged(onAcknowledgeFinished, BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build())
        } else {
            val params = AcknowledgePurchaseParams
                .newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
            billingClient.acknowledgePurchase(
                params
                    .build()
            ) { billingResult -> notifyAcknowledged(onAcknowledgeFinished, billingResult) }
        }
    }

    fun endConnection() {
        billingClient.endConnection()
    }

    /**
     * With a type, queries that type's owned purchases and passes on the first one whose product
     * list contains sku, or null. With a null type it searches INAPP first and SUBS only if
     * nothing matched, so a sku owned under both types returns the in-app purchase. The billing
     * result is not forwarded, so a failed query reaches the callback as null, the same as no
     * match.
     */
    fun getPurchaseFromSku(itemType: String?, sku: String, onPurchaseRetrieved: (Purchase?) -> Unit) {
        if (itemType != null) {
            val params = QueryPurchasesParams.newBuilder()
                .setProductType(itemType)
            billingClient.queryPurchasesAsync(params.build()) { billingResult, purchases ->
                notifyPurchaseRetrieved(
                    onPurchaseRetrieved,
                    sku,
                    billingResult,
                    purchases
                )
            }
        } else {
            // Look among in-app purchases first, then among subscriptions
            getPurchaseFromSku(BillingClient.ProductType.INAPP, sku) { purchase ->
                if (purchase != null) {
                    onPurchaseRetrieved(purchase)
                } else {
                    getPurchaseFromSku(BillingClient.ProductType.SUBS, sku, onPurchaseRetrieved)
                }

            }
        }
    }

    private fun notifyPurchaseRetrieved(
        onPurchaseRetrieved: (Purchase?) -> Unit,
        sku: String,
        billingResult: BillingResult,
        purchases: List<Purchase>
    ) {
        // The first match wins, and a purchase with several products matches if any of them equals
        // sku; an empty list gives null.
        val purchase = purchases.firstOrNull { it.products.contains(sku) }
        onPurchaseRetrieved(purchase)
    }

    /**
     * Pass-through: the listener gets the client's raw result and purchase list for a single
     * product type.
     */
    fun getPurchases(itemType: String, purchasesResponseListener: PurchasesResponseListener) {
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(itemType).build(), purchasesResponseListener
        )
    }


    /**
     * With a productType, one details query is sent. With null, INAPP and SUBS queries run side by
     * side, and the callback fires once, after both have answered, with the merged list and the
     * billing result of whichever answered second.
     */
    fun getSkuDetails(skuList: ArrayList<String>, productType: String? = null,
                      onDetailsRetrieved: (BillingResult, List<ProductDetails>) -> Unit) {
        // A client not ready yet is retried up to 3 times, 300 ms apart, before the query is sent.
        if (!billingClient.isReady && retryCount < 3) {
            // Each retry waits 300 ms on a new Timer. Three retries delay the query by about 900
            // ms, after which it is sent whether or not the client is ready.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    retryCount++
                    getSkuDetails(skuList, productType, onDetailsRetrieved)
                }
            }, 300)
            // This call stops here, and the scheduled retry sends the query in its place.
            return
        }
        if (productType == null) {
            // Both queries share these holders; the second answer merges both lists
            val inAppSkuDetailsList = Ref.ObjectRef<MutableList<ProductDetails>?>()
            val subSkuDetailsList = Ref.ObjectRef<MutableList<ProductDetails>?>()
            val inAppParams = buildProductQuery(skuList, BillingClient.ProductType.INAPP)
            // Whichever of the two answers arrives first only stores its list; the second appends
            // the stored list to its own and calls back.
            billingClient.queryProductDetailsAsync(inAppParams) { billingResult, detailsList ->
                mergeInAppSkuDetails(inAppSkuDetailsList, subSkuDetailsList, onDetailsRetrieved, billingResult, detailsList)
            }
            val subParams = buildProductQuery(skuList, BillingClient.ProductType.SUBS)
            billingClient.queryProductDetailsAsync(subParams) { billingResult, detailsList ->
                mergeSubSkuDetails(subSkuDetailsList, inAppSkuDetailsList, onDetailsRetrieved, billingResult, detailsList)
            }
        } else {
            val params = buildProductQuery(skuList, productType)
            billingClient.queryProductDetailsAsync(params) { billingResult, detailsList ->
                passSkuDetails(
                    onDetailsRetrieved,
                    billingResult,
                    detailsList
                )
            }
        }
        // Reached whenever a query is sent, including after three failed readiness checks, so the
        // next call starts again with three retries.
        retryCount = 0
    }

    /**
     * Runs on the SUBS answer. If the INAPP list is already stored, its entries are appended to
     * the subs list and that list is returned. For example, in-app [a] stored earlier and subs [b]
     * arriving now gives [b, a]. Otherwise the list is only stored and this waits for the INAPP
     * answer.
     */
    private fun mergeSubSkuDetails(
        subSkuDetailsList: Ref.ObjectRef<MutableList<ProductDetails>?>,
        inAppSkuDetailsList: Ref.ObjectRef<MutableList<ProductDetails>?>,
        onDetailsRetrieved: (BillingResult, List<ProductDetails>) -> Unit,
        billingResult: BillingResult,
        detailsList: MutableList<ProductDetails>
    ) {
        subSkuDetailsList.element = detailsList
        if (inAppSkuDetailsList.element != null) {
            detailsList.addAll(inAppSkuDetailsList.element!!)
            onDetailsRetrieved(billingResult, subSkuDetailsList.element!!)
        }
    }

    /**
     * Mirror of mergeSubSkuDetails for the INAPP answer: when subs [b] arrived first, in-app [a]
     * produces [a, b], with in-app entries leading.
     */
    private fun mergeInAppSkuDetails(
        inAppSkuDetailsList: Ref.ObjectRef<MutableList<ProductDetails>?>,
        subSkuDetailsList: Ref.ObjectRef<MutableList<ProductDetails>?>,
        onDetailsRetrieved: (BillingResult, List<ProductDetails>) -> Unit,
        billingResult: BillingResult,
        detailsList: MutableList<ProductDetails>
    ) {
        inAppSkuDetailsList.element = detailsList
        if (subSkuDetailsList.element != null) {
            detailsList.addAll(subSkuDetailsList.element!!)
            onDetailsRetrieved(billingResult, inAppSkuDetailsList.element!!)
        }
    }

    private fun passSkuDetails(
        onDetailsRetrieved: (BillingResult, List<ProductDetails>) -> Unit,
        billingResult: BillingResult,
        skuDetailsList: MutableList<ProductDetails>
    ) {
        onDetailsRetrieved(billingResult, skuDetailsList)
    }

    /**
     * Every id gets the same type, so one built query covers a single product type.
     */
    private fun buildProductQuery(productIds: List<String>, type: String): QueryProductDetailsParams {
        val productList = productIds.map { productId ->
            QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(type).build()
        }
        return QueryProductDetailsParams.newBuilder().setProductList(productList).build()
    }

    /**
     * Subscription-only launch: looks up productId as SUBS, then launchFlowForSubscription picks
     * the offer and starts the flow. The purchase outcome arrives later through
     * onPurchasesUpdated, not from this call.
     */
    fun launchPurchaseFlow(
        activity: Activity,
        productId: String,
        offerId: String?,
        deviceId: String,
        listener: OnPurchaseUpdatedListener
    ) {
        val queryParams = QueryProductDetailsParams.newBuilder()
            .setProductList(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                )
            )
            .build()

        billingClient.queryProductDetailsAsync(queryParams) { billingResult, productDetailsList ->
            launchFlowForSubscription(
                offerId,
                listener,
                deviceId,
                this@MyBillingImpl,
                activity,
                productId,
                billingResult,
                productDetailsList
            )
        }
    }

    private fun launchFlowForSubscription(
        offerId: String?,
        listener: OnPurchaseUpdatedListener,
        deviceId: String,
        iapGooglePlay: MyBillingImpl,
        activity: Activity,
        productId: String,
        billingResult: BillingResult,
        productDetailsList: MutableList<ProductDetails>
    ) {
        // Matching by id instead of taking the first entry, so an answer that lists other products
        // still finds the requested one.
        val productDetails = productDetailsList.firstOrNull { it.productId == productId }
        /*
          get base plan by id or use the first if no base plan id is provided
         */
        val offerDetails = (
                if (offerId != null && productDetails != null)
                    productDetails.subscriptionOfferDetails?.firstOrNull { it.offerId == offerId }
                else null
                ) ?: productDetails?.subscriptionOfferDetails?.firstOrNull()

        // Example: offerId "x" with no matching offer falls back to the first offer, and a null
        // offerId also uses the first. A product with no subscription offers leaves offerDetails
        // null and ends in the last branch.
        val responseCode = billingResult.responseCode
        // A failed details query is passed to the listener unchanged, with no purchase.
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            listener.onPurchaseUpdated(billingResult, null)
        } else if (productDetails != null && offerDetails != null) {
            /*
            Construct product details
             */
            val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(offerDetails.offerToken)
                .build()

            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(productDetailsParams))
                .setObfuscatedAccountId(deviceId)
            // deviceId is set as the account id on every launch, while the profile id is set only
            // when an offerId was given.
            offerId?.let {
                billingFlowParams.setObfuscatedProfileId(it)
            }

            // Stored just before launching, so onPurchasesUpdated reports this flow's results to
            // this listener.
            iapGooglePlay.purchaseListener = listener
            iapGooglePlay.logDebug("Launching billing flow for productId: ${productDetails.productId}, offerId: $offerId")
            iapGooglePlay.billingClient.launchBillingFlow(activity, billingFlowParams.build())
        } else {
            // The library reported no error here, so a result is built locally with code -1 and a
            // debug message and sent with a null purchase.
            val errorCode = BillingResult.newBuilder()
                .setResponseCode(-1)
                .setDebugMessage("SKU details is null")
                .build()
            listener.onPurchaseUpdated(errorCode, null)
        }
    }


    /**
     * General launch in which payload picks the product type. A payload containing "issue" in any
     * letter case, e.g. "monthly_Issue", queries INAPP, and any other payload queries SUBS.
     */
    fun launchPurchaseFlow(activity: Activity, payload: String, sku: String, listener: OnPurchaseUpdatedListener, offerToken: String? = null) {
        val skuType = if (payload.contains("issue", ignoreCase = true)) {
            BillingClient.ProductType.INAPP
        } else {
            BillingClient.ProductType.SUBS
        }

        val productParams = QueryProductDetailsParams.newBuilder()
            .setProductList(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku)
                        .setProductType(skuType)
                        .build()
                )
            )
            .build()

        billingClient.queryProductDetailsAsync(productParams) { billingResult, productDetailsList ->
            launchFlowForProducts(
                listener,
                offerToken,
                this@MyBillingImpl,
                sku,
                activity,
                billingResult,
                productDetailsList
            )
        }
    }

    /**
     * Uses the first product in the answer without checking its id. When offerToken is null, the
     * first subscription offer's token is attached. In-app products carry no subscription offers,
     * so for them no token is set.
     */
    private fun launchFlowForProducts(
        listener: OnPurchaseUpdatedListener,
        offerToken: String?,
        iapGooglePlay: MyBillingImpl,
        sku: String,
        activity: Activity,
        billingResult: BillingResult,
        productDetailsList: MutableList<ProductDetails>
    ) {
        val responseCode = billingResult.responseCode
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            /* notify error */
            listener.onPurchaseUpdated(billingResult, null)
        } else if (productDetailsList.isEmpty()) {
            /* notify error */
            val errorCode = BillingResult.newBuilder()
                .setResponseCode(-1)
                .setDebugMessage("SKU details is null")
                .build()
            listener.onPurchaseUpdated(errorCode, null)
        } else {
            /*
            Construct product details
             */
            val builder = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetailsList.first())
            if (offerToken == null) {
                productDetailsList.first().subscriptionOfferDetails?.first()?.let {
                    it.offerToken?.let { it1 -> builder.setOfferToken(it1) }
                }
            }
            val productDetailsParamsList =
                listOf(
                    builder
                        .build()
                )
            // Stored before launching so the result of this flow, delivered to onPurchasesUpdated,
            // reaches this listener.
            iapGooglePlay.logDebug("Launching purchase $sku")
            iapGooglePlay.purchaseListener = listener
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()
            iapGooglePlay.billingClient.launchBillingFlow(activity, billingFlowParams)
        }
    }

    /**
     * Builds a fresh client, bound to purchasesUpdatedListener, whenever none exists or the
     * current one is not ready, then starts its connection. A client that is already ready is
     * kept.
     */
    fun startSetup(stateListener: BillingClientStateListener?) {
        if (!this::billingClient.isInitialized || !billingClient.isReady) {
            billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build()
        }
        // A freshly built client is not ready yet, so this return fires only when the existing
        // client was already ready, and then no setup callback is made.
        if (this::billingClient.isInitialized && billingClient.isReady) return
        // The caller's listener hears only of successful setup; failed setup and disconnects are
        // just logged, and the caller gets no callback for them.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                logDebug("Billing service Disconnected.")
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                logDebug("Billing service connected.")
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    logDebug("In-app billing was successfully set up ${context.packageName}")
                    // The feature check needs a connected client, so it runs only after setup
                    // reports OK.
                    subscriptionsSupported = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
                        .responseCode == BillingClient.BillingResponseCode.OK
                    logDebug("In-app billing was successfully set up $subscriptionsSupported")
                    stateListener?.onBillingSetupFinished(billingResult)
                } else {
                    logError("Failed to set up In-app billing error code : ${billingResult.responseCode}" +
                            " && debug message : ${billingResult.debugMessage}")
                }
            }
        })
    }

    /**
     * Called for every flow result of the client. On OK with a list, each purchase is checked and
     * reported separately, so one result may call the listener several times. Cancel, every other
     * code, and OK with a null list all reach the listener with a null purchase.
     */
    private fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        val responseCode = billingResult.responseCode
        val response = billingResult.debugMessage
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            logDebug("Purchases validated : [${purchases.joinToString(separator = "", transform = { it.originalJson })}]" )
            for (purchase in purchases) {
                handlePurchase(billingResult, purchase)
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            logDebug("Purchase canceled - Response: $response")
            purchaseListener?.onPurchaseUpdated(billingResult, null)
        } else {
            logError("Purchase failed. Result code: ${responseCode}. Response: $response")
            purchaseListener?.onPurchaseUpdated(billingResult, null)
        }
    }

    /**
     * Reports a purchase only if Security.verifyPurchase accepts its original JSON and signature
     * under mSignatureBase64. A rejection is reported as a locally built result with code -1 and a
     * null purchase. A JSONException thrown inside the block reports the original result with a
     * null purchase.
     */
    internal fun handlePurchase(
        billingResult: BillingResult,
        purchase: Purchase
    ) {
        val signature = purchase.signature
        val purchaseData = purchase.originalJson

        logDebug("Successful resultcode from purchase activity.")
        logDebug("Purchase data: $purchaseData")
        logDebug("Data signature: $signature")
        logDebug("Expected item : ${purchase.purchaseTime}")

        try {
            val sku = purchase.products.first()
            if (!Security.verifyPurchase(mSignatureBase64, purchaseData, signature)) {
                logError("Purchase signature verification FAILED for sku $sku")
                val errorCode = BillingResult.newBuilder()
                    .setResponseCode(-1)
                    .setDebugMessage("Purchase signature verification failed")
                    .build()
                purchaseListener?.onPurchaseUpdated(errorCode, null)
            } else {
                logDebug("Purchase signature successfully verified.")
                purchaseListener?.onPurchaseUpdated(billingResult, purchase)
            }
        } catch (e: JSONException) {
            logError("Failed to parse purchase data.")
            e.printStackTrace()
            purchaseListener?.onPurchaseUpdated(billingResult, null)
        }
    }

    /**
     * All messages go through the project's Log under TAG, and logError adds a fixed prefix to its
     * messages.
     */
    private fun logDebug(msg: String) {
        Log.d(TAG, msg)
    }

    private fun logError(msg: String) {
        Log.e(TAG, "In-app billing error: $msg")
    }

    /**
     * Both branches of acknowledgeAsync answer through this method, so the callback always
     * receives a single BillingResult.
     */
    private fun notifyAcknowledged(
        onAcknowledgeFinished: (BillingResult) -> Unit,
        billingResult: BillingResult
    ) {
        onAcknowledgeFinished(billingResult)
    }

    /**
     * Forwards the consume result and token unchanged to the caller's callback.
     */
    private fun notifyConsumed(
        onConsumeFinished: (BillingResult, String) -> Unit,
        billingResult: BillingResult,
        token: String
    ) {
        onConsumeFinished(billingResult, token)
    }
}
