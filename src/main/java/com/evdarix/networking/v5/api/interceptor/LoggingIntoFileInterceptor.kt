package com.evdarix.networking.v5.api.interceptor

import okhttp3.Headers
import okio.Buffer
import java.io.EOFException

/**
 * A response with no Content-Encoding header counts as known.
 */
fun Headers.bodyHasUnknownEncoding() = get("Content-Encoding")?.let { contentEncoding ->
    !contentEncoding.equals("identity", ignoreCase = true) && !contentEncoding.equals("gzip", ignoreCase = true)
} ?: false

/**
 * Checks at most 16 code points from the first 64 bytes without consuming them. A non-whitespace
 * control character or a cut UTF-8 sequence means binary.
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
