/*
 * Pairs an article with its text, held as a list of strings.
 */
package com.evdarix.onereader.feature.article.model

import com.evdarix.onereader.data.article.IArticle

data class TextToPlayModel(
    val article: IArticle,
    val text: List<String>
)
