/*
 * Maps a JSON-RPC error object through Gson and is itself a Throwable, carrying the server
 * message.
 */
package com.evdarix.networking.v4.model.dto.base

import com.google.gson.annotations.SerializedName

data class NetworkErrorResponseV4(
        @SerializedName("message") val errorMessage: String,
        @SerializedName("code") val errorCode: Int
) : Throwable(errorMessage)
