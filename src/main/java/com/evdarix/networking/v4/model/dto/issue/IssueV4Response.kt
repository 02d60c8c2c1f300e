/*
 * Gson models of an issue in the V4 catalog response. add_ins reuses this same type, so each
 * add-in is parsed as a full issue that can hold its own releases, version and add-ins.
 */
package com.evdarix.networking.v4.model.dto.issue

import com.evdarix.networking.v4.model.dto.title.TitleV4Response
import com.google.gson.annotations.SerializedName

/**
 * An issue of the catalog retrieve, with its releases, preview and add-ins.
 */
data class IssueV4Response(
    @SerializedName("mid") val mid: String,
    @SerializedName("name") val name: String?,
    @SerializedName("date") val date: String?,
    @SerializedName("year") val year: Int?,
    @SerializedName("month") val month: Int?,
    @SerializedName("day") val day: Int?,
    @SerializedName("number") val number: Int?,
    @SerializedName("is_free") val isFree: Boolean,
    @SerializedName("has_right") val hasRight: Boolean,
    @SerializedName("product_ids") val productIds: List<String>?,
    @SerializedName("releases") val releases: List<Release>?,
    @SerializedName("preview") val preview: Preview?,
    @SerializedName("add_ins") val addIns: List<IssueV4Response>?,
    @SerializedName("version") val version: IssueVersionV4Response?,
) {
    /**
     * One downloadable form of the issue. Format and size are nullable, so a missing key parses as
     * null.
     */
    data class Release(
        @SerializedName("format") val format: String?,
        @SerializedName("size") val size: Long?,
    )

    /**
     * Holds only the mid of the issue's preview.
     */
    data class Preview(
        @SerializedName("mid") val mid: String?,
    )
}

/** The version of an add-in, with its title. */
data class IssueVersionV4Response(
    @SerializedName("mid") val mid: String,
    @SerializedName("name") val name: String?,
    @SerializedName("title") val title: TitleV4Response?,
)
