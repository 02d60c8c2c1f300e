/*
 * Gson-mapped content root holding the article's list of sections.
 */
package com.evdarix.reader.articles

import com.google.gson.annotations.SerializedName

data class Content (
  @SerializedName("sections") var sections: ArrayList<Sections> = arrayListOf()
)
