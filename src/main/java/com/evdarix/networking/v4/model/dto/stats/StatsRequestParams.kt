/*
 * Defines the JSON object that Gson builds from these fields, mapping each Kotlin property to its
 * snake_case key through @SerializedName, with auth nested as an AuthV4Params object.
 */
package com.evdarix.networking.v4.model.dto.stats

import com.google.gson.annotations.SerializedName
import com.evdarix.networking.v4.model.dto.auth.AuthV4Params

/**
 * Only memberId may be null, and each tag is a free-form map whose values may also be null.
 */
data class StatsRequestParams(
        @SerializedName("point_of_sale") val pointOfSale: String,
        @SerializedName("auth") val auth: AuthV4Params,
        @SerializedName("device_id") val deviceId: String,
        @SerializedName("device_model") val deviceModel: String,
        @SerializedName("device_system") val deviceSystem: String,
        @SerializedName("app_id") val appId: String,
        @SerializedName("app_name") val appName: String,
        @SerializedName("app_version") val appVersion: String,
        @SerializedName("member_id") val memberId: String?,
        @SerializedName("tags") val tags: List<Map<String, Any?>>
)
