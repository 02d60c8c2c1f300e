/*
 * Gson model whose categories list stays null when the key is absent.
 */
package com.evdarix.rssfeed.operations.models

import com.google.gson.annotations.SerializedName

data class Categories(
    @SerializedName("categories")
    var categories: List<FeedCategory>?
)
