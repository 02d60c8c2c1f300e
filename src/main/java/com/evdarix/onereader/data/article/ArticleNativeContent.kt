package com.evdarix.onereader.data.article

/**
 * Base of the parts of a native article: text, image, section and parent issue.
 */
sealed class ArticleNativeContent
