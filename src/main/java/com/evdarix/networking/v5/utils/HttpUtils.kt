/*
 * OkHttp helpers that count the earlier responses in a chain, read a request's TokenType tag, and
 * add a bearer Authorization header.
 */
package com.evdarix.networking.v5.utils

import com.evdarix.networking.v5.model.dto.TokenType
import okhttp3.Request
import okhttp3.Response

// Number of prior responses in the chain (redirects, auth retries, ...)
val Response.retryCount: Int
  get() {
    var result = 0
    var response = this.priorResponse
    while (response != null) {
      result++
      response = response.priorResponse
    }
    return result
  }

fun Request.getTokenType(): TokenType {
  // An untagged request is treated as MEMBER.
  return this.tag(TokenType::class.java) ?: TokenType.MEMBER
}

fun Request.signedRequest(accessToken: String): Request {
  return this
          .newBuilder()
          .header("Authorization", "Bearer $accessToken")
          .build()
}
