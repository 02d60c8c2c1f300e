/*
 * Gson model for one article entry of the summary, with its layouts, rubrics, links and optional
 * image.
 */
package com.evdarix.reader.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, matching Gson leaving missing keys null; readers must null-check
 * each one, including isAdvertisement.
 */
data class Article(
  @SerializedName("title")
  val title: String?,

  @SerializedName("subtitle")
  val subtitle: String?,

  @SerializedName("page")
  val page: Int?,

  @SerializedName("readingTime")
  val readingTime: Int?,

  @SerializedName("articleLayout")
  val articleLayout: String?,

  @SerializedName("summaryLayout")
  val summaryLayout: String?,

  @SerializedName("abbrev")
  val abbrev: String?,

  @SerializedName("rubrics")
  val rubrics: List<String>?,

  @SerializedName("href")
  val href: String?,

  @SerializedName("hrefJson")
  val hrefJson: String?,

  @SerializedName("thumbnail")
  val thumbnail: String?,

  @SerializedName("isAdvertisement")
  val isAdvertisement: Boolean? = false,

  @SerializedName("image")
  val image: Image?,
)
