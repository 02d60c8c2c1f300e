package com.evdarix.lib.mlkc.utilities.purchase.callbacks

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

/** Hears the outcome of one purchase flow: the billing result and, on success, the purchase. */
interface OnPurchaseUpdatedListener {
    fun onPurchaseUpdated(billingResult: BillingResult, purchase: Purchase?)
}
