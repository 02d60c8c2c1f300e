/*
 * Gson maps one V4 version from JSON into this class; mid is the only field typed non-null, and
 * issues holds its nested issue entries.
 */
package com.evdarix.networking.v4.model.dto.version

import com.google.gson.annotations.SerializedName
import com.evdarix.networking.v4.model.dto.issue.IssueV4Response

data class VersionV4Response(

    @SerializedName("is_main")
    val isMain: Boolean?,

    @SerializedName("language_code")
    val languageCode: String?,

    @SerializedName("name")
    val name: String?,

    @SerializedName("mid")
    val mid: String,

    @SerializedName("issues")
    val issues: List<IssueV4Response>?
)
