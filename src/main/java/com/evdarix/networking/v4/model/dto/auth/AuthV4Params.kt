/*
 * Carries kiosk credentials as basic_auth and business, and a default Gson omits null values.
 */
package com.evdarix.networking.v4.model.dto.auth

import com.google.gson.annotations.SerializedName

data class AuthV4Params(
    @field:SerializedName("basic_auth")
    val basicAuth: String?,
    @field:SerializedName("business")
    val business: String?
)
