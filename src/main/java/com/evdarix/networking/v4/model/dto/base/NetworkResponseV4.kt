/*
 * Gson-mapped JSON-RPC response envelope for one request id, holding an error or a typed result;
 * fromError builds one locally from any Throwable.
 */
package com.evdarix.networking.v4.model.dto.base

import com.google.gson.annotations.SerializedName

data class NetworkResponseV4<T>(
    @SerializedName("jsonrpc") val jsonRPC: String,
    @SerializedName("id") val requestId: String,
    @SerializedName("error") val error: NetworkErrorResponseV4?,
    @SerializedName("result") val result: NetworkResultV4<T>?
) {
    companion object {
        /**
         * Sets version "2.0" and a null result; the message falls back to toString() when null,
         * and the code is the throwable's hashCode(), not a server-sent code.
         */
        fun <T> fromError(requestId: String, throwable: Throwable): NetworkResponseV4<T> {
            return NetworkResponseV4(
                    jsonRPC = "2.0",
                    requestId = requestId,
                    error = NetworkErrorResponseV4(
                        errorMessage = throwable.message ?: throwable.toString(),
                        errorCode = throwable.hashCode()
                    ),
                    result = null
            )
        }
    }
}
