/*
 * Model that Gson fills from JSON, with each field read from the key named in its SerializedName
 * annotation.
 */
package com.evdarix.reader.data.model

import com.google.gson.annotations.SerializedName
import java.util.Date
import java.util.UUID

/**
 * Articles are looked up by UUID key, while rubrics and pages are ordered lists.
 */
data class Summary (
    @field:SerializedName("title")
    val title: String,
    @field:SerializedName("number")
    val number: String,
    @field:SerializedName("date")
    val date: Date,

    @field:SerializedName("rubrics")
    val rubrics: List<Rubric>,
    @field:SerializedName("articles")
    val articles: Map<UUID, Article>,
    @field:SerializedName("pages")
    val pages: List<Page>
)
