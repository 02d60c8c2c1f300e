/*
 * Gson model of an access flag, false when the key is absent.
 */
package com.evdarix.rssfeed.operations.models

import com.google.gson.annotations.SerializedName

data class HasAccessOnFeed(
    @SerializedName("access")
    var access: Boolean = false
)
