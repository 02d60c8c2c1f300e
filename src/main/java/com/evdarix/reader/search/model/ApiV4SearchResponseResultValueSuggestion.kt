package com.evdarix.reader.search.model

import com.google.gson.annotations.SerializedName

/**
 * A spelling suggestion with its score (may be missing) and frequency.
 */
internal data class ApiV4SearchResponseResultValueSuggestion(
    @SerializedName("text")
    val text: String,
    @SerializedName("score")
    val score: Float?,
    @SerializedName("freq")
    val freq: Int
)
