/*
 * Reply to an SSO logout call, holding the JSON "url", which may be null.
 */
package com.evdarix.networking.v5.model.dto.user

import com.google.gson.annotations.SerializedName

data class UserSsoLogoutResponse(
    @SerializedName("url") val url: String?,
)
