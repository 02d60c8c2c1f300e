/*
 * Logs each request before passing it on and each response after it returns. A body is included
 * only when its first bytes look like text.
 */
package com.evdarix.networking.v5.api.interceptor

import com.evdarix.lib.mlkc.utilities.logger.Log
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import java.io.EOFException

/**
 * Logs each request and its response, through Kiosk Core's Log, which also writes them to the log
 * file. At [Level.BODY] the plain-text bodies are logged too.
 */
class LoggingIntoFileInterceptor(private val level: Level) : Interceptor {

    enum class Level { BODY }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The body is written into a separate Buffer so that logging does not consume it; a
        // request without a body leaves the buffer empty, which still counts as text.
        val requestBody = Buffer().also { request.body?.writeTo(it) }
        Log.d(TAG, "--> ${request.method} ${request.url}" + if (requestBody.isPlaintext()) " ${requestBody.readUtf8()}" else "")
        val response = chain.proceed(request)
        // peekBody copies the whole body for logging and leaves the returned response readable by
        // its caller.
        val responseBody = response.peekBody(Long.MAX_VALUE).let { body -> Buffer().also { it.write(body.bytes()) } }
        val text = if (!response.headers.bodyHasUnknownEncoding() && responseBody.isPlaintext()) " ${responseBody.readUtf8()}" else ""
        Log.d(TAG, "<-- ${response.code} ${request.url}$text")
        return response
    }

    companion object {
        private const val TAG = "HTTP"
    }
}

/**
 * True only when Content-Encoding is present and is neither identity nor gzip, ignoring case; a
 * missing header gives false.
 */
fun Headers.bodyHasUnknownEncoding() = get("Content-Encoding")?.let { contentEncoding ->
    !contentEncoding.equals("identity", ignoreCase = true) && !contentEncoding.equals("gzip", ignoreCase = true)
} ?: false

/**
 * Decodes at most 16 code points from the first 64 bytes. Any control character other than
 * whitespace, such as a NUL byte, marks the body as not text, and so does a code point cut off by
 * the copy.
 */
fun Buffer.isPlaintext(): Boolean {
    try {
        val prefix = Buffer()
        val byteCount = if (size < 64) size else 64
        copyTo(prefix, 0, byteCount)
        for (i in 0..15) {
            if (prefix.exhausted()) {
                break
            }
            val codePoint = prefix.readUtf8CodePoint()
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
        }
    } catch (_: EOFException) {
        return false
    }
    return true
}
