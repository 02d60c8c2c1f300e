/*
 * Describes one right as Gson reads it from snake_case JSON, mapping each key to a mutable Kotlin
 * property.
 */
package com.evdarix.networking.v5.model.dto.rights

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Only id and titleMid are non-null types; every other field defaults to null, and titleMid
 * defaults to an empty string when the object is built in Kotlin.
 */
data class RightResponse(
    @SerializedName(value = "id") var id: String,
    @SerializedName(value = "issue_date") var issueDate: Date? = null,
    @SerializedName(value = "issue_date_end") var issueDateEnd: Date? = null,
    @SerializedName(value = "issue_date_start") var issueDateStart: Date? = null,
    @SerializedName(value = "issue_mid") var issueMid: String? = null,
    @SerializedName(value = "issue_number") var issueNumber: String? = null,
    @SerializedName(value = "issue_number_end") var issueNumberEnd: String? = null,
    @SerializedName(value = "issue_number_start") var issueNumberStart: String? = null,
    @SerializedName(value = "point_of_sale_mid") var pointOfSaleMid: String? = null,
    @SerializedName(value = "vendor_mid") var vendorMid: String? = null,
    @SerializedName(value = "version_mid") var versionMid: String? = null,
    @SerializedName(value = "title_mid") var titleMid: String = "",
)
