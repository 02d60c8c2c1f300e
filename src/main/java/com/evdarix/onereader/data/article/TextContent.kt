/*
 * Article content that pairs a text string with its ArticleNativeContentType.
 */
package com.evdarix.onereader.data.article

data class TextContent constructor(val content: String, val type: ArticleNativeContentType) : ArticleNativeContent()
