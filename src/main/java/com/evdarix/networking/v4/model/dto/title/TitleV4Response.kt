/*
 * Holds a JSON object that Gson reads, with a nested list of VersionV4Response entries.
 */
package com.evdarix.networking.v4.model.dto.title

import com.google.gson.annotations.SerializedName
import com.evdarix.networking.v4.model.dto.version.VersionV4Response

/**
 * Gson fills fields by reflection, so a missing "mid" key can still leave the non-null mid holding
 * null.
 */
data class TitleV4Response(
        @SerializedName("mid") val mid: String,
        @SerializedName("discriminator") val discriminator: String?,
        @SerializedName("description") val description: String?,
        @SerializedName("periodicity") val periodicity: String?,
        @SerializedName("title") val title: String?,
        @SerializedName("versions") val versions: List<VersionV4Response>?
)
