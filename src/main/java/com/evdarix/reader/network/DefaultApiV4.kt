/*
 * Sends JSON-RPC 2.0 calls over HTTPS on a background thread and decodes the reply with Gson into
 * the requested class. Each post merges the point-of-sale and auth credentials into the caller's
 * params, logs a masked copy of the body, then writes the real one. It then reads the input or
 * error stream depending on the status code. Every outcome, thrown errors included, becomes a
 * Result that reaches the completion on the main thread.
 */
package com.evdarix.reader.network

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.net.URL
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import kotlin.reflect.KClass

class DefaultApiV4(
        private val httpRequestLogger: HttpRequestLogger,
        private val pointOfSaleMid: String,
        private val basicAuth: String,
        private val businessMid: String,
        private val baseURL: String = "https://api.reader.example/4.0/"
) : ApiV4 {

    private val gson: Gson = GsonBuilder().create()
    private val streamReaderWriter: StreamReaderWriter = StreamReaderWriter()
    private val backgroundExecutor: BackgroundExecutor = BackgroundExecutor()

    override fun <T : Any> post(
            type: KClass<T>,
            service: String,
            method: String,
            params: Map<String, Any>,
            completion: (Result<T>) -> Unit
    ) = backgroundExecutor.execute<Result<T>>(
            {
                var request: HttpsURLConnection? = null
                try {
                    val uri = Uri.parse(baseURL).buildUpon().appendPath(service)
                            .build()

                    // A fresh random id is made for each call and sent as the JSON-RPC request id.
                    val id = UUID.randomUUID().toString()

                    // The map is copied so the caller's map is not changed, and point_of_sale and
                    // auth overwrite any caller entries with the same keys.
                    val allParams = params.toMutableMap()
                    allParams.apply {
                        put("point_of_sale", pointOfSaleMid)
                        put("auth", mapOf("basic_auth" to basicAuth, "business" to businessMid))
                    }

                    val bodyStr = gson.toJson(
                            mapOf(
                                    "jsonrpc" to "2.0",
                                    "method" to method,
                                    "params" to allParams,
                                    "id" to id
                            ))

                    request = URL(uri.toString()).openConnection() as HttpsURLConnection
                    with(request) {
                        readTimeout = readTimeoutMs
                        connectTimeout = connectTimeoutMs
                        requestMethod = "POST"
                        setRequestProperty("Content-Type", "application/json")
                        // The length counts UTF-8 bytes, which matches how StreamReaderWriter
                        // encodes the body, so a character like é counts as 2.
                        setRequestProperty("Content-Length", bodyStr.toByteArray().size.toString())
                        useCaches = false
                        doInput = true
                        doOutput = true
                    }

                    // The credential is masked so it never reaches the log
                    val loggedBodyStr = gson.toJson(
                            mapOf(
                                    "jsonrpc" to "2.0",
                                    "method" to method,
                                    "params" to allParams + ("auth" to mapOf("basic_auth" to "***", "business" to businessMid)),
                                    "id" to id
                            ))
                    httpRequestLogger.logRequest(request, loggedBodyStr)
                    // The write call closes the output stream, and reading responseCode next sends
                    // the request and waits for the reply.
                    streamReaderWriter.write(request.outputStream, bodyStr)

                    val responseCode = request.responseCode
                    // Any code from 200 through 399 counts as success, so a 304 is decoded from
                    // the input stream while a 404 reads the error stream.
                    if (HTTP_SUCCESS_RANGE_MIN <= responseCode && responseCode < HTTP_SUCCESS_RANGE_MAX_EXCLUSIVE) {
                        val responseBodyStr = streamReaderWriter.read(request.inputStream)
                        httpRequestLogger.logResponse(request, responseBodyStr)
                        Result.success(gson.fromJson(responseBodyStr, type.java))
                    } else {
                        val errorBodyStr = streamReaderWriter.read(request.errorStream)
                        httpRequestLogger.logResponse(request, errorBodyStr)
                        // The error body becomes the exception message, and the catch below logs
                        // it and turns it into Result.failure.
                        throw Exception(errorBodyStr)
                    }
                } catch (t: Throwable) {
                    httpRequestLogger.logError(t)
                    Result.failure(t)
                } finally {
                    // This runs on both success and failure; request is still null if anything
                    // threw before the connection was opened.
                    request?.disconnect()
                }
            },
            { completion(it) })

    companion object {
        // Both timeouts are 3 seconds, stored as the Int milliseconds (3000) that
        // HttpsURLConnection takes.
        private val readTimeoutMs: Int = TimeUnit.SECONDS.toMillis(3).toInt()
        private val connectTimeoutMs: Int = TimeUnit.SECONDS.toMillis(3).toInt()
        const val HTTP_SUCCESS_RANGE_MIN = 200
        const val HTTP_SUCCESS_RANGE_MAX_EXCLUSIVE = 400
    }
}
