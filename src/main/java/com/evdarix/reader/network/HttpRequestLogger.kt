/*
 * Writes an HTTP exchange to Android's debug log: a request block with method, URL, headers and
 * body, a response block with status, headers and body, or a one-line failure.
 */
package com.evdarix.reader.network

import android.util.Log
import java.io.IOException
import java.net.HttpURLConnection

class HttpRequestLogger {

    /**
     * This must be called before the connection is opened, because requestProperties throws once
     * the connection is made.
     */
    fun logRequest(request: HttpURLConnection, body: String) {
        log("--> ${request.requestMethod} ${request.url}")
        for (header in formatHeaders(request.requestProperties)) {
            log(header)
        }
        log(body)
        log("--> END ${request.requestMethod}")
    }

    @Throws(IOException::class)
    fun logResponse(request: HttpURLConnection, body: String) {
        log("<-- HTTP ${request.responseCode} ${request.responseMessage}")
        for (header in formatHeaders(request.headerFields)) {
            log(header)
        }
        log(body)
        log("<-- END HTTP")
    }

    fun logError(throwable: Throwable) {
        log("<-- HTTP FAILED: $throwable")
    }

    private fun log(message: String) {
        Log.d("HttpRequestLogger", message)
    }

    /**
     * Drops entries with a null key, such as the status line in headerFields, and any key starting
     * with X-Android. Multiple values are joined, so Accept with a and b prints Accept: a, b.
     */
    private fun formatHeaders(headers: Map<String?, List<String>>): List<String> {
        return headers
                .filter { it.key != null }
                .mapKeys { it.key as String }
                .filter { entry -> ignoredHeaderPrefixes.none { entry.key.startsWith(it) } }
                .map { entry ->
                    if (entry.value.size == 1) {
                        "${entry.key}: ${entry.value.first()}"
                    } else {
                        "${entry.key}: ${entry.value.joinToString(", ")}"
                    }
                }
    }

    companion object {
        private val ignoredHeaderPrefixes: List<String> = listOf("X-Android")
    }
}
