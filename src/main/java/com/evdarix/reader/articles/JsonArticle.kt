/*
 * Holds one article as Gson reads it from JSON, with each property bound to the snake_case key
 * given in its annotation, while nested content goes to the Content type.
 */
package com.evdarix.reader.articles

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor, and keys missing from
 * the JSON leave the empty lists, null numbers and fresh Content in place.
 */
data class JsonArticle (
    @SerializedName("resource_groups")
    var resourceGroups: ArrayList<String> = arrayListOf(),
    @SerializedName("reading_time")
    var readingTime: Int? = null,
    @SerializedName("start_page")
    var startPage: Int? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("characters_count")
    var charactersCount: Int? = null,
    @SerializedName("abstract")
    var abstract: String? = null,
    @SerializedName("rubrics")
    var rubrics: ArrayList<String> = arrayListOf(),
    @SerializedName("word_count")
    var wordCount: Int? = null,
    @SerializedName("content")
    var content: Content? = Content(),
    @SerializedName("surtitle")
    var surtitle: String? = null,
    @SerializedName("authors")
    var authors: ArrayList<String> = arrayListOf(),
    @SerializedName("subtitle")
    var subtitle: String? = null,
    @SerializedName("notes")
    var notes: ArrayList<String> = arrayListOf()
)
