/*
 * An image's optional local and server paths; content starts null and may be set later.
 */
package com.evdarix.onereader.data.article

data class ArticleImage(
  val localPath: String?,
  val serverPath: String?,
  var content: ImageContent? = null
)
