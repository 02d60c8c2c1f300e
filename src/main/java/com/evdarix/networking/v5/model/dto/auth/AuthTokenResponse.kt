/*
 * Holds a token reply that Gson maps from snake_case JSON keys; of its fields, only the refresh
 * token may be null.
 */
package com.evdarix.networking.v5.model.dto.auth

import com.google.gson.annotations.SerializedName

data class AuthTokenResponse(
    @SerializedName(value = "access_token") val accessToken: String,
    @SerializedName(value = "refresh_token") val refreshToken: String?,
    @SerializedName(value = "token_type") val tokenType: String,
    @SerializedName(value = "expires_in") val expiresIn: Long,
)
