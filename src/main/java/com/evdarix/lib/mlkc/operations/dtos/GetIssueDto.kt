/*
 * Gson-mapped shape of an issue-list response: a value array of issues, each with release formats
 * and sizes, page count, product ids, date parts and an optional version.
 */
package com.evdarix.lib.mlkc.operations.dtos

import com.google.gson.annotations.SerializedName

data class GetIssueDto(
    @SerializedName("value")
    val value: List<IssueDto>
) {

    /**
     * The date arrives both as the date string and as separate day, month and year numbers, and
     * nothing here checks that they agree.
     */
    data class IssueDto(
        @SerializedName("releases")
        val releases: List<IssueReleaseDto>,
        @SerializedName("number_of_pages")
        val numberOfPages: Int,
        @SerializedName("mid")
        val mid: String,
        @SerializedName("product_ids")
        val productIds: List<String>,
        @SerializedName("month")
        val month: Int,
        @SerializedName("year")
        val year: Int,
        @SerializedName("date")
        val date: String,
        @SerializedName("day")
        val day: Int,
        @SerializedName("version")
        val version: VersionDto?
    ) {

        data class IssueReleaseDto(
            @SerializedName("format")
            val format: String,
            @SerializedName("size")
            val size: Long
        )

        /**
         * isMain is kept as a string and is not parsed into a boolean.
         */
        data class VersionDto(
            @SerializedName("name")
            val name: String,
            @SerializedName("mid")
            val mid: String,
            @SerializedName("is_main")
            val isMain: String
        )

    }

}
