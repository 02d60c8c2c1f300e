/*
 * Pairs a matched article with its list of highlight strings.
 */
package com.evdarix.onereader.feature.search.model

data class SearchResponseItem(
    val article: SearchResponseItemArticle,
    val highlights: List<String>
)
