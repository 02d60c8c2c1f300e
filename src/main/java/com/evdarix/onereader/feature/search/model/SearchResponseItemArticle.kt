package com.evdarix.onereader.feature.search.model

/** The article a search result points at: the summary's article record. */
typealias SearchResponseItemArticle = com.evdarix.reader.summary.Article
