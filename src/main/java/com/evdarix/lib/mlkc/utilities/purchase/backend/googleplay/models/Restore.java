/*
 * Holds one purchase record used for restoring. Gson maps its fields to the JSON keys productId,
 * purchaseToken and purchaseKind, and the constructor sets them once for reading through getters.
 */
package com.evdarix.lib.mlkc.utilities.purchase.backend.googleplay.models;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public final class Restore {

    @SerializedName("productId")
    @NonNull
    private final String mProductId;

    @SerializedName("purchaseToken")
    @NonNull
    private final String mPurchaseToken;

    @SerializedName("purchaseKind")
    @NonNull
    private final String mPurchaseKind;

    /**
     * Arguments arrive in the order kind, token, product id, which differs from the field order.
     */
    public Restore(@NonNull String purchaseKind, @NonNull String token, @NonNull String productId) {
        this.mPurchaseKind = purchaseKind;
        this.mPurchaseToken = token;
        mProductId = productId;
    }

    @NonNull
    public String getProductId() {
        return mProductId;
    }

    public String getPurchaseKind() {
        return mPurchaseKind;
    }

    @NonNull
    public String getPurchaseToken() {
        return mPurchaseToken;
    }
}
