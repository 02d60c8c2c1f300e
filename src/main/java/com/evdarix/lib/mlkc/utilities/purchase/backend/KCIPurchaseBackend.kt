package com.evdarix.lib.mlkc.utilities.purchase.backend

import android.app.Activity

/** A store that sells products: prices, purchases, confirmations and restores, answered through the listener. */
interface KCIPurchaseBackend {
    val paymentServiceProviderSlug: String

    fun initialize()

    fun destroy()

    fun purchase(payload: String, productId: String)

    fun confirmPurchase(payload: String, productId: String)

    fun retrievePrices(productIds: Collection<String>)

    fun restoreTransactions()

    fun setListener(listener: KCIPurchaseBackendListener?)

    fun setActivity(activity: Activity)

    /** The store price of one product; valid is false when the store does not sell it. */
    class PriceInfo {
        @JvmField var priceCurrency: String? = null
        @JvmField var priceString: String? = null
        @JvmField var priceValue = 0.0
        @JvmField var valid = false
    }
}
