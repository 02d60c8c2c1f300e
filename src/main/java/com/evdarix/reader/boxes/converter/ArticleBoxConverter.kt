/*
 * Matches an article box's content path to an article stub in the summary. Boxes for advertisement
 * stubs are dropped, a matched stub gives an ArticleBox, and otherwise the plain box is kept.
 */
package com.evdarix.reader.boxes.converter

import com.evdarix.onereader.data.product.ArticleBox
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.reader.boxes.BoxConverter
import com.evdarix.reader.summary.Summary
import com.evdarix.reader.toReaderArticles

/**
 * Converter for [ArticleBox]
 */
class ArticleBoxConverter(private val readerSettings: ReaderSettings, private val summary: Summary?): BoxConverter<String> {

    companion object {
        private val extensionRegex = "\\..*".toRegex()
    }

    override fun convert(box: Box, data: String): Box? {
        // For example, "../articles/a12.xml" becomes "a12.xml" and then "a12". The regex cuts
        // everything from the first dot onward, so "a.b.xml" gives "a".
        val strippedData = data.replace("../articles/", "")
        val fileName = extensionRegex.replace(strippedData, "")
        val articleStub = summary?.articles?.firstOrNull { it.mid == fileName }
        // Returning null tells the caller to drop the box entirely.
        if( articleStub != null && articleStub.isAdvertisement ) return null
        val articles = articleStub?.let { listOf( it ) }?.toReaderArticles( readerSettings )
        return if (articles != null && articles.isNotEmpty()) {
            ArticleBox(
                x = box.x, y = box.y, width = box.width, height = box.height, type = box.type, icon = box.icon, article = articles.first()
            )
        } else {
            // With no summary, no matching mid, or no converted article, the incoming box is
            // returned unchanged.
            box
        }
    }


}
