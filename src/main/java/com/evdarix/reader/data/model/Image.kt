/*
 * Gson model of an image link with its width and height.
 */
package com.evdarix.reader.data.model

import com.google.gson.annotations.SerializedName

data class Image(
  @SerializedName("href")
  val href: String,

  @SerializedName("width")
  val width: Int,

  @SerializedName("height")
  val height: Int,
)
