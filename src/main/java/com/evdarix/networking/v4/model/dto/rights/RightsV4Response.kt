/*
 * Carries one rights record decoded by Gson from JSON, binding each property to its snake_case key
 * through @SerializedName, so properties can be renamed freely but changing a key string breaks
 * decoding.
 */
package com.evdarix.networking.v4.model.dto.rights

import com.google.gson.annotations.SerializedName
import com.evdarix.networking.v4.model.dto.version.VersionV4Response

/**
 * Only mid is typed non-null; issue dates and numbers stay raw strings, as single values or start
 * and end pairs, unparsed here.
 */
data class RightsV4Response(
    @SerializedName("mid") val mid: String,
    @SerializedName("discriminator") val discriminator: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("periodicity") val periodicity: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("versions") val versions: List<VersionV4Response>?,
    @SerializedName("title_mid") val titleMid: String?,
    @SerializedName("version_mid") val versionMid: String?,
    @SerializedName("issue_mid") val issueMid: String?,
    @SerializedName("issue_date") val issueDate: String?,
    @SerializedName("issue_date_start") val issueDateStart: String?,
    @SerializedName("issue_date_end") val issueDateEnd: String?,
    @SerializedName("issue_number") val issueNumber: String?,
    @SerializedName("issue_number_start") val issueNumberStart: String?,
    @SerializedName("issue_number_end") val issueNumberEnd: String?,
    @SerializedName("term_mid") val termMid: String?,
    @SerializedName("account_mid") val accountMid: String?,
)
