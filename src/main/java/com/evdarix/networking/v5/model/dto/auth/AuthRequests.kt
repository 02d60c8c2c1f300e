/*
 * Gson bodies for the V5 auth calls; each SerializedName fixes the JSON key, so renaming a Kotlin
 * property leaves the wire format unchanged.
 */
package com.evdarix.networking.v5.model.dto.auth

import com.google.gson.annotations.SerializedName

data class AuthDeviceRequest(
    @SerializedName("client_id") val clientId: String,
    @SerializedName("client_secret") val clientSecret: String,
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("database_mid") val databaseMid: String,
)

/**
 * redirectUrl is still sent under the key redirect_uri.
 */
data class AuthMemberRequest(
    @SerializedName("client_id") val clientId: String,
    @SerializedName("database_mid") val databaseMid: String,
    @SerializedName("state") val state: String,
    @SerializedName("redirect_uri") val redirectUrl: String,
)

/** The login page that [AuthMemberRequest] asks for. */
data class AuthMemberResponse(
    @SerializedName("url") val url: String,
)

/**
 * Sends the login and password directly, together with the same state and redirect_uri keys as
 * AuthMemberRequest.
 */
data class AuthMemberLoginV5Request(
    @SerializedName("client_id") val clientId: String,
    @SerializedName("database_mid") val databaseMid: String,
    @SerializedName("login") val login: String,
    @SerializedName("password") val password: String,
    @SerializedName("state") val state: String,
    @SerializedName("redirect_uri") val redirectUri: String,
)

/**
 * Serializes under the keys client_id and refresh_token, e.g. AuthTokenRequest("a", "r") gives
 * {"client_id":"a","refresh_token":"r"}.
 */
data class AuthTokenRequest(
    @SerializedName("client_id") val clientId: String,
    @SerializedName("refresh_token") val refreshToken: String,
)
