/*
 * Turns one article of a parsed summary into the reader's Article record. It takes the UUID key as
 * mid and resolves the summary's relative paths against the folder of the summary URI, giving
 * canonical file paths and URIs.
 */
package com.evdarix.reader.summary

import android.net.Uri
import java.io.File
import java.util.UUID

/**
 * The reader's record of one summary article. Paths of the summary JSON are relative to the
 * summary folder; a missing page gives -1 for both ends of the range.
 */
data class Article(
    val mid: String,
    val title: String?,
    val subtitle: String?,
    val rubric: String?,
    val readingTime: Int?,
    val summaryLayout: String?,
    val abbrev: String?,
    val isAdvertisement: Boolean,
    val firstPageNumber: Int,
    val lastPageNumber: Int,
    val thumbnailPath: String?,
    val uri: Uri,
    val jsonUri: Uri
) {
    companion object {
        /**
         * A null page puts -1 in both page fields, and a null or false isAdvertisement gives
         * false. Only the first rubric is kept. A null href or hrefJson becomes an empty child, so
         * that URI points at the folder itself.
         */
        fun fromSummary(article: com.evdarix.reader.data.model.Article, summaryUri: Uri, key: UUID): Article {
            val folder = summaryUri.path
            return Article(
                mid = key.toString(),
                title = article.title,
                subtitle = article.subtitle,
                rubric = article.rubrics?.firstOrNull(),
                readingTime = article.readingTime,
                summaryLayout = article.summaryLayout,
                abbrev = article.abbrev,
                isAdvertisement = article.isAdvertisement == true,
                firstPageNumber = article.page ?: -1,
                lastPageNumber = article.page ?: -1,
                thumbnailPath = article.thumbnail?.let { File(folder, it).canonicalPath },
                uri = Uri.fromFile(File(folder, article.href.orEmpty()).canonicalFile),
                jsonUri = Uri.fromFile(File(folder, article.hrefJson.orEmpty()).canonicalFile)
            )
        }
    }
}
