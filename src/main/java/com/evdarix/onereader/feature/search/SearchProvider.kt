package com.evdarix.onereader.feature.search

import com.evdarix.onereader.feature.search.model.SearchResponse

/**
 * Searches the text; the answer comes back through completion.
 */
interface SearchProvider {
    fun search(searchText: String, completion: (Result<SearchResponse>) -> Unit)
}
