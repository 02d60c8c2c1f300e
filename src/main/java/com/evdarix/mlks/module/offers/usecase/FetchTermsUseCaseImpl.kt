/*
 * Builds a list of subscription offers by joining KCTerm records from Realm with Google Play
 * Billing product details and purchases, and exposes that list as a Flow of Result. At
 * construction the class reads all terms and watches them. Each terms change rebuilds the terms
 * cache and starts a new BillingClient; when its setup succeeds, it queries product details and
 * then purchases. The billing listeners post into two LiveData holders, and invoke combines their
 * latest values with the shared terms cache into sorted offers. Nothing is emitted until product
 * details arrive, while purchases start as an empty success.
 */
package com.evdarix.mlks.module.offers.usecase

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evdarix.lib.mlkc.model.KCIssue
import com.evdarix.lib.mlkc.model.KCTerm
import com.evdarix.lib.mlkc.model.KCTitle
import com.evdarix.lib.mlkc.model.KCVersion
import com.evdarix.mlks.module.offers.model.OfferDetails
import com.evdarix.mlks.module.offers.model.toOfferDetailsList
import dagger.hilt.android.qualifiers.ApplicationContext
import io.realm.OrderedCollectionChangeSet
import io.realm.OrderedRealmCollectionChangeListener
import io.realm.Realm
import io.realm.RealmResults
import io.realm.internal.EmptyLoadChangeSet
import javax.inject.Inject
import kotlin.Result
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull

/**
 * The init block queries Realm during construction, so the injected Realm must already be open
 * when this class is created.
 */
class FetchTermsUseCaseImpl @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val realm: Realm
) : FetchTermsUseCase {

    /**
     * Singleton failure posted for four specific billing response codes; any other non-OK code
     * posts nothing, so the flow keeps its previous value.
     */
    object FetchProductDetailsException : Throwable()

    /**
     * Snapshot of a KCTerm with nullable text replaced by empty strings; it is built only for
     * terms whose productIdentifier is non-null.
     */
    data class TermData(
        val mid: String,
        val productIdentifier: String,
        val title: String,
        val description: String,
        val includedTitles: List<String>
    )

    /**
     * Created on first use by parseRawScope and reused after that.
     */
    private var gson: Gson? = null

    /**
     * Assigned in onTermsChanged, which init triggers synchronously, so it is set before any query
     * runs; each terms change replaces it with a new client.
     */
    private lateinit var billingClient: BillingClient

    /**
     * One listener instance is shared by every client built in onTermsChanged, so its retry
     * counter is never reset between clients.
     */
    private val billingClientStateListener = object : BillingClientStateListener {

        // Reconnection attempts are limited to two retries
        private var retryCount = 1

        // Product details and purchases are queried only after a successful setup; on any other
        // code, productDetailsLiveData can stay null and invoke emits nothing.
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    queryProductDetails()
                    queryPurchases()
                }
            }
        }

        // Reconnects whichever client was built last, because billingClient may have been replaced
        // since this connection started.
        override fun onBillingServiceDisconnected() {
            if (retryCount < 3) {
                billingClient.startConnection(this)
                retryCount++
            }
        }
    }

    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        handlePurchasesUpdated(billingResult, purchases)
    }

    private val productDetailsResponseListener = ProductDetailsResponseListener { billingResult, productDetails ->
        handleProductDetailsResult(billingResult, productDetails)
    }

    /**
     * Ignores the BillingResult and forwards the returned list as it is.
     */
    private val purchasesResponseListener = PurchasesResponseListener { _, purchases ->
        updatePurchases(purchases)
    }

    /**
     * Starts as an empty success so that combine can emit as soon as product details arrive,
     * without waiting for a purchase query.
     */
    private val purchasesLiveData = MutableLiveData<Result<List<Purchase>>>(Result.success(emptyList()))

    /**
     * Null means that no product details have arrived yet; filterNotNull in invoke holds back
     * emissions until the first value is posted.
     */
    private val productDetailsLiveData = MutableLiveData<Result<List<ProductDetails>>?>(null)

    /**
     * Last filtered purchase list; updatePurchases compares each new raw list against it.
     */
    private var purchases: List<Purchase> = emptyList()

    private var terms: List<TermData> = emptyList()

    /**
     * Calling the listener by hand with an empty change set fills terms and starts billing
     * immediately, instead of waiting for a first Realm change.
     */
    init {
        realm.where(KCTerm::class.java).findAll().also { results ->
            val listener = OrderedRealmCollectionChangeListener<RealmResults<KCTerm>> { entities, changeSet ->
                onTermsChanged(entities, changeSet)
            }
            results.addChangeListener(listener)
            listener.onChange(results, EmptyLoadChangeSet())
            // With no terms there is nothing to look up, so an empty success is posted and invoke
            // can emit an empty list.
            if (results.isEmpty()) {
                productDetailsLiveData.postValue(Result.success(emptyList()))
            }
        }
    }

    /**
     * combine emits again whenever either holder posts. Because sortedBy is stable, sorting by
     * price and then by duration orders offers by duration, with price breaking ties.
     */
    override fun invoke(): Flow<Result<List<OfferDetails>>> =
        productDetailsLiveData
            .asFlow()
            .filterNotNull()
            .combine(purchasesLiveData.asFlow()) { productDetailsResult, purchasesResult ->
                try {
                    val purchases = purchasesResult.getOrThrow()
                    // Pairs each purchase's first product ID with its non-blank profile ID or
                    // null; a purchase with an empty products list throws here, and the catch
                    // turns that into a failure.
                    val productIdsWithProfileIds = purchases.map { purchase ->
                        purchase.products.first() to purchase.accountIdentifiers?.obfuscatedProfileId?.takeUnless { it.isBlank() }
                    }
                    val productDetails = productDetailsResult.getOrThrow()
                    val offerDetails = productDetails
                        .flatMap { productDetails ->
                            val term = terms.first { it.productIdentifier == productDetails.productId }
                            productDetails.toOfferDetailsList(
                                term.mid,
                                term.title,
                                term.description,
                                term.includedTitles,
                                productIdsWithProfileIds
                            )
                        }
                        .sortByAscendingPrice()
                        .sortByAscendingDuration()
                        .filterUniqueOffers()
                    Result.success(offerDetails)
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }


    /**
     * Terms with a null productIdentifier are dropped, so they are never queried and never match a
     * purchase.
     */
    private fun onTermsChanged(entities: RealmResults<KCTerm>, changeSet: OrderedCollectionChangeSet) {
        terms = entities.filter {
            it.productIdentifier != null
        }.map {
            TermData(
                mid = it.mid,
                productIdentifier = it.productIdentifier,
                title = it.name ?: "",
                description = it.rawInfo ?: "",
                includedTitles = resolveIncludedTitles(it)
            )
        }
        billingClient = BillingClient.newBuilder(appContext)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
            .apply {
                startConnection(billingClientStateListener)
            }
    }

    /**
     * On OK with a list, the delivered purchases are replaced by a full query, so that
     * updatePurchases applies its filters; a null list posts an empty success without touching the
     * cached field.
     */
    private fun handlePurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (purchases == null) {
                    purchasesLiveData.postValue(Result.success(emptyList()))
                } else {
                    queryPurchases()
                }
            }
        }
    }

    private fun handleProductDetailsResult(billingResult: BillingResult, productDetails: MutableList<ProductDetails>) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                productDetailsLiveData.postValue(
                    Result.success(productDetails)
                )
            }
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
            BillingClient.BillingResponseCode.USER_CANCELED,
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                productDetailsLiveData.postValue(
                    Result.failure(FetchProductDetailsException)
                )
            }
        }
    }

    /**
     * Returns the coverThumbnail values of the parent titles of the versions in scope. Versions
     * are keyed by objectId, so a version reached through both scopes counts once, and distinct
     * merges thumbnails shared by several versions.
     */
    private fun resolveIncludedTitles(term: KCTerm): List<String> {
        if (term.rawScopeTitle == null && term.rawScopeIssue == null) {
            return emptyList()
        }
        val versions = mutableMapOf<String, KCVersion>()
        term.rawScopeTitle?.let { rawScopeTitle ->
            val mids = parseRawScope(rawScopeTitle)
            // Title scope: all versions whose parent title's mid is listed.
            realm.where(KCVersion::class.java).`in`("parentTitle.mid", mids).findAll().forEach {
                versions[it.objectId] = it
            }
        }
        term.rawScopeIssue?.let { rawScopeIssue ->
            val mids = parseRawScope(rawScopeIssue)
            // Issue scope: versions whose own mid is listed, and below, the parent versions of
            // listed issues.
            realm.where(KCVersion::class.java).`in`("mid", mids).findAll().forEach {
                versions[it.objectId] = it
            }
            realm.where(KCIssue::class.java).`in`("mid", mids).findAll().forEach { issue ->
                issue.parentVersion?.let {
                    versions[it.objectId] = it
                }
            }
        }
        return versions.values.toList()
            .mapNotNull { it.parentTitle?.let(KCTitle::coverThumbnail) }
            .distinct()
    }

    /**
     * Expects a JSON array of strings; for example, ["a","b"] becomes arrayOf("a", "b").
     */
    private fun parseRawScope(rawScope: String): Array<String> {
        val gsonOrNew = gson ?: Gson().also { gson = it }
        val mids = gsonOrNew.fromJson<List<String>>(
            rawScope,
            object : TypeToken<List<String>>() {}.type
        )
        return mids.toTypedArray()
    }

    /**
     * Re-filters only when the raw list differs from the cache. It keeps purchased items whose
     * products include a known term identifier, and always posts the cache, even when nothing
     * changed.
     */
    private fun updatePurchases(purchases: List<Purchase>) {
        if (purchases != this.purchases) {
            val productIdentifiers = terms.map {
                it.productIdentifier
            }
            this.purchases = purchases
                .filter {
                    it.purchaseState == Purchase.PurchaseState.PURCHASED
                }
                .filter {
                    it.products.any(productIdentifiers::contains)
                }
        }
        purchasesLiveData.postValue(Result.success(this.purchases))
    }

    /**
     * Sends one subscription product per current term, so a query reflects the terms that were
     * current when it was made.
     */
    private fun queryProductDetails() {
        billingClient.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    terms.map { term ->
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(term.productIdentifier)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
                    }
                )
                .build(),
            productDetailsResponseListener
        )
    }

    /**
     * Requests every subscription purchase on the account; filtering against terms happens in
     * updatePurchases.
     */
    private fun queryPurchases() {
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build(),
            purchasesResponseListener
        )
    }

    /**
     * Uses the free phase's price when one exists, otherwise the following phase's price; for
     * example, an offer with a free trial sorts at that phase's price ahead of a paid-only offer.
     */
    private fun List<OfferDetails>.sortByAscendingPrice(): List<OfferDetails> = this
        .sortedBy { (it.phaseFree ?: it.phaseFollowing).priceAmountMicros }

    /**
     * Uses the final phase's billing period unit when one exists, otherwise the following phase's
     * unit.
     */
    private fun List<OfferDetails>.sortByAscendingDuration(): List<OfferDetails> = this
        .sortedBy { (it.phaseFinal ?: it.phaseFollowing).billingPeriod.unit }

    // Drops a non-owned base plan when other offers share its product and base plan
    private fun List<OfferDetails>.filterUniqueOffers(): List<OfferDetails> = this
        .filter { (it.offerId == null && !it.owned).not() || this
            .count { other -> other.productId == it.productId && other.basePlanId == it.basePlanId } == 1 }

}
