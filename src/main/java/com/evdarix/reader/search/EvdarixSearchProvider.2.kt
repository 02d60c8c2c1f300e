package com.evdarix.reader.search

import com.evdarix.reader.search.model.ApiV4SearchResponseResultValueSuggestion

/**
 * A missing score counts as -1, below any non-negative score. Equal scores put the higher freq
 * first. Scores 0.5, null, 0.9 order as 0.9, 0.5, null.
 */
fun List<ApiV4SearchResponseResultValueSuggestion>.sort() =
    sortedWith(compareByDescending<ApiV4SearchResponseResultValueSuggestion> { it.score ?: -1f }
        .thenByDescending { it.freq })
