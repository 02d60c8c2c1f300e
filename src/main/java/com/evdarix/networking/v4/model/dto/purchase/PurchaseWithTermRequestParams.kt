/*
 * Gson request body for a purchase with a term, carrying auth data, product, receipt, price,
 * device and payment provider.
 */
package com.evdarix.networking.v4.model.dto.purchase

import com.google.gson.annotations.SerializedName
import com.evdarix.networking.v4.model.dto.auth.AuthV4Params

/**
 * Every field is non-null, so Kotlin callers must supply all eight; price and term are sent as
 * strings, not numbers.
 */
data class PurchaseWithTermRequestParams (

        @SerializedName("point_of_sale")
        val pointOfSale: String,

        @SerializedName("auth")
        val auth: AuthV4Params,

        @SerializedName("product_id")
        val productId: String,

        @SerializedName("receipt")
        val receipt: String,

        @SerializedName("term")
        val term: String,

        @SerializedName("price")
        val price: String,

        @SerializedName("device_id")
        val deviceId: String,

        @SerializedName("payment_service_provider")
        val paymentServiceProvider: String)
