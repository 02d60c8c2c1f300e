/*
 * Reads a product's summary/summary.json from its URI path and parses it with Gson into a Summary.
 * A missing file throws FileNotFoundException right away; any read, parse or missing-field failure
 * is rethrown as an IOException that names the product and keeps the cause.
 */
package com.evdarix.reader.data

import com.google.gson.Gson
import com.evdarix.foundation.Product
import com.evdarix.reader.data.model.Summary
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class SummaryRepository {

    /**
     * Created on the first get call, then reused.
     */
    private val gson: Lazy<Gson> = lazy { Gson() }
    private fun getGson() = gson.value

    @Throws(IOException::class)
    fun get(product: Product): Summary {
        val summaryFile = File(product.uri.path, "/summary/summary.json")
        // Checked outside the try, so this exception is not rewrapped.
        if (!summaryFile.exists()) {
            throw FileNotFoundException("Product's summary does not exist for ${product.title}")
        }

        try {
            val summaryJson: String = summaryFile.inputStream().reader().use { it.readText() }
            val result = getGson().fromJson(summaryJson, Summary::class.java)
            // Gson ignores Kotlin nullability, so required fields are checked explicitly
            checkNotNull(result.title)
            checkNotNull(result.date)
            checkNotNull(result.number)
            checkNotNull(result.rubrics)
            checkNotNull(result.articles)
            checkNotNull(result.pages)
            return result
        } catch (e: Exception) {
            throw IOException("Invalid summary.json file for ${product.title}", e)
        }
    }

}
