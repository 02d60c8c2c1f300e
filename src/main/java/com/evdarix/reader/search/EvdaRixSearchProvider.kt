/*
 * Runs a text search against the remote API and turns the reply into the app's SearchResponse. The
 * API client is built lazily from the constructor credentials and shares one HttpRequestLogger
 * with this class. Each hit is matched to a local article in dataSource by its mid and takes the
 * hit's title. Suggestions are reordered by score, then frequency, and reduced to their text. The
 * caller learns the outcome only through completion, as a success or a failure.
 */
package com.evdarix.reader.search

import com.evdarix.onereader.feature.search.SearchProvider
import com.evdarix.onereader.feature.search.model.SearchResponse
import com.evdarix.onereader.feature.search.model.SearchResponseItem
import com.evdarix.reader.XmlPdfReaderDataSource
import com.evdarix.reader.network.ApiV4
import com.evdarix.reader.network.DefaultApiV4
import com.evdarix.reader.network.HttpRequestLogger
import com.evdarix.reader.search.model.ApiV4SearchResponse
import com.evdarix.reader.search.model.ApiV4SearchResponseResultValueSuggestion

internal class EvdaRixSearchProvider(
    pointOfSaleMid: String,
    basicAuth: String,
    businessMid: String,
    private val issueMid: String,
    private val dataSource: XmlPdfReaderDataSource
) : SearchProvider {

    private val logger = HttpRequestLogger()
    /**
     * lazy defers building DefaultApiV4 until the first getApi call, then reuses that one instance
     * for later searches.
     */
    private val api = lazy { DefaultApiV4(logger, pointOfSaleMid, basicAuth, businessMid) }

    internal fun getApi(): ApiV4 = api.value

    override fun search(
        searchText: String,
        completion: (Result<SearchResponse>) -> Unit
    ) {
        // Every request is limited to this provider's issueMid and asks for phrase matching over
        // title and abstract; the date is fixed here rather than taken from the caller.
        val parameters = mapOf(
            "search_text" to searchText,
            "date" to "2020-01-01",
            "phrase" to true,
            "fields" to listOf("title", "abstract"),
            "issue_mid" to issueMid
        )

        getApi().post(
            ApiV4SearchResponse::class,
            "search",
            "light_search",
            parameters
        ) {
            // Errors thrown while mapping the reply are caught below so that completion still gets
            // a failure instead of the exception escaping the callback.
            it.onSuccess { response ->
                try {
                    // Results whose article is unknown to the data source are skipped
                    val result = response.result.value.results.mapNotNull { result ->
                        val article = dataSource.getEvdarixArticle(result.mid) ?: return@mapNotNull null

                        SearchResponseItem(
                            article = article.copy(title = result.title),
                            highlights = result.highlights
                        )
                    }
                    // A null score counts as -1, so for (0.5, freq 3), (null, freq 9) and (0.5,
                    // freq 7) the order is 0.5/7, then 0.5/3, then null/9.
                    val suggestions = response.result.value.suggestion.sort().map { it.text }

                    completion(Result.success(SearchResponse(result, suggestions)))
                } catch (e: Throwable) {
                    logger.logError(e)
                    completion(Result.failure(e))
                }
            }.onFailure {
                // Request or parse failures from post pass through unchanged and are not logged
                // here, unlike mapping errors.
                completion(Result.failure(it))
            }
        }
    }

    private fun List<ApiV4SearchResponseResultValueSuggestion>.sort() =
        sortedWith(compareByDescending<ApiV4SearchResponseResultValueSuggestion> { it.score ?: -1f }
            .thenByDescending { it.freq })
}
