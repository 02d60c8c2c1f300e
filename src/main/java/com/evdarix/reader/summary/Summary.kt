/*
 * Builds a product's article list once, at construction, from its summary repository: pages are
 * sorted by page number, each page's article keys are looked up in the summary's article map, and
 * the results are flattened in that order. XML parse or I/O failures are only logged and leave the
 * list empty. One lazily created repository in the companion serves every instance.
 */
package com.evdarix.reader.summary

import android.net.Uri
import android.util.Log
import com.evdarix.foundation.Product
import com.evdarix.reader.boxes.xmlwise.XmlParseException
import com.evdarix.reader.data.SummaryRepository
import java.io.File
import java.io.IOException

class Summary(private val mProduct: Product) {
	var articles: List<Article> = listOf()
		private set
	
	val uri: Uri
		get() = Uri.parse("${mProduct.uri.path}/summary")
	
	init {
		try {
			getRepository().get(mProduct).let { summary ->
				// Sort the summary on the page info
				summary.pages.sortedBy { it.page }.map { page ->
					page.articles.mapNotNull { key ->
						var article: Article? = summary.articles[key]?.let { Article.fromSummary(it, uri, key) }
						// An article with no page range (-1 at both ends) takes the page that
						// lists it, so on page 4 it becomes 4..4.
						if(article!=null && article.firstPageNumber == -1 && article.lastPageNumber == -1){
							article = article.copy(firstPageNumber = page.page, lastPageNumber = page.page)
						}
						article
					}
				}.flatten().let {
					articles = it
				}
			}
		} catch (e: XmlParseException) {
			e.message?.let { Log.e(TAG, it) }
		} catch (e: IOException) {
			e.message?.let { Log.e(TAG, it) }
		}
	}
	
	
	companion object {
		private val TAG = Summary::class.java.simpleName
		private val repositoryLazy: Lazy<SummaryRepository> = lazy { SummaryRepository() }
		private val repository
			get() = repositoryLazy.value
		
		fun isProductWithSummary(p: Product): Boolean {
			// Only checks that summary.json exists and does not parse it.
			val summaryJson = File("${p.uri.path}/summary/summary.json")
			Log.i(TAG, summaryJson.absolutePath)
			
			return summaryJson.exists()
		}
		
		@JvmName("summaryRepository") // the private property's getter has the plain name
		fun getRepository(): SummaryRepository {
			return repository
		}
	}
}
