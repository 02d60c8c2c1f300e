/*
 * Gson-mapped list of items paired with an optional type string.
 */
package com.evdarix.reader.articles

import com.google.gson.annotations.SerializedName

data class Sections (
    @SerializedName("items")
    var items: ArrayList<Items> = arrayListOf(),
    @SerializedName("type")
    var type: String? = null
)
