/*
 * Middle layer of the search reply; the provider ignores messages and reads only value.
 */
package com.evdarix.reader.search.model

import com.google.gson.annotations.SerializedName

internal data class ApiV4SearchResponseResult(
    @SerializedName("messages")
    val messages: List<String>,
    @SerializedName("value")
    val value: ApiV4SearchResponseResultValue
)
