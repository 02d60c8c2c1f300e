/*
 * Holds one page of search results: the matched items and the suggestion strings.
 */
package com.evdarix.onereader.feature.search.model

data class SearchResponse(
    val items: List<SearchResponseItem>,
    val suggestions: List<String>
)
