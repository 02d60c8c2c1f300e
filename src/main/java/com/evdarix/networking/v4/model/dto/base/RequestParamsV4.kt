/*
 * Gson-mapped JSON-RPC request envelope; version and method default to "2.0" and "retrieve", so
 * callers give only the id and typed params.
 */
package com.evdarix.networking.v4.model.dto.base

import com.google.gson.annotations.SerializedName

data class RequestParamsV4<T>(
	@SerializedName("jsonrpc") val jsonrpc: String = "2.0",
	@SerializedName("method") val method: String = "retrieve",
	@SerializedName("id") val mRequestID: String,
	@SerializedName("params") val requestParams: T,
)
