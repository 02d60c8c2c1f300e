/*
 * Gson model of one category; name and identifier may be null.
 */
package com.evdarix.rssfeed.operations.models

import com.google.gson.annotations.SerializedName

data class FeedCategory(
    @SerializedName("name")
    var name: String?,

    @SerializedName("identifier")
    var identifier: String?
)
