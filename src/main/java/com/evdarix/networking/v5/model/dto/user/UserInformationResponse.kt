/*
 * Carries a user's id and optional JSON "info" text, exposed as extra.
 */
package com.evdarix.networking.v5.model.dto.user

import com.google.gson.annotations.SerializedName

data class UserInformationResponse(
    @SerializedName("id") val id: String,
    @SerializedName("info") val extra: String? = null,
)
