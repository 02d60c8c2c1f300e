/*
 * Gson model mapping a page number to its articles' UUIDs.
 */
package com.evdarix.reader.data.model

import com.google.gson.annotations.SerializedName
import java.util.UUID

data class Page(
  @SerializedName("page")
  val page: Int,

  @SerializedName("articles")
  val articles: List<UUID>,
)
