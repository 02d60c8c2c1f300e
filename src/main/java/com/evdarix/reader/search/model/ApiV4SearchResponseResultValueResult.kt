package com.evdarix.reader.search.model

import com.google.gson.annotations.SerializedName

/**
 * One article found by the search: its mid, its title and the highlighted passages.
 */
internal data class ApiV4SearchResponseResultValueResult(
    @SerializedName("mid")
    val mid: String,
    @SerializedName("title")
    val title: String?,
    @SerializedName("highlights")
    val highlights: List<String>
)
