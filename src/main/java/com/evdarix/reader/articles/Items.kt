/*
 * Gson-mapped article node that nests recursively through items and carries text, media, sizing
 * and drop-cap fields, each tied to its snake_case JSON key by its annotation.
 */
package com.evdarix.reader.articles

import com.google.gson.annotations.SerializedName

data class Items(
    @SerializedName("items")
    var items: List<Items>? = null,
    @SerializedName("content")
    var content: String? = null,
    @SerializedName("class")
    var `class`: String? = null,
    @SerializedName("preferred_classes")
    var preferredClasses: List<String>? = null,
    @SerializedName("orientation")
    var orientation: String? = null,
    @SerializedName("format")
    var format: String? = null,
    @SerializedName("credit")
    var credit: String? = null,
    @SerializedName("height")
    var height: Int? = null,
    @SerializedName("dimension_format")
    var dimensionFormat: String? = null,
    @SerializedName("content_type")
    var contentType: String,
    @SerializedName("size")
    var size: Int? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("width")
    var width: Int? = null,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("mid")
    var mid: String? = null,
    @SerializedName("caption")
    var caption: String? = null,
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("dropcap_text")
    var dropCapText: String? = null,
    @SerializedName("dropcap_content")
    var dropCapContent: String? = null

)
