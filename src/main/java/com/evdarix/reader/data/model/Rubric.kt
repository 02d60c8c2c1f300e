/*
 * Gson model mapping a rubric name to its articles' UUIDs.
 */
package com.evdarix.reader.data.model

import com.google.gson.annotations.SerializedName
import java.util.UUID

data class Rubric(
  @SerializedName("rubric")
  val rubric: String,

  @SerializedName("articles")
  val articles: List<UUID>,
)
