/*
 * Body for an SSO logout call; Gson writes redirectUri as redirect_uri.
 */
package com.evdarix.networking.v5.model.dto.user

import com.google.gson.annotations.SerializedName

data class UserSsoLogoutRequest(
    @SerializedName("redirect_uri") val redirectUri: String,
)
