/*
 * Signs each outgoing request with the stored member or device token its type calls for. If no
 * token is found, it builds a local 501 reply and never reaches the network.
 */
package com.evdarix.networking.v5.api.interceptor

import com.evdarix.networking.v5.model.dto.TokenType
import com.evdarix.networking.v5.repository.ICredentialsRepository
import com.evdarix.networking.v5.utils.getTokenType
import com.evdarix.networking.v5.utils.signedRequest
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class TokenInterceptor(
    private val credentialsRepository : ICredentialsRepository
): Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token: String
        val originalRequest = chain.request()

        val tokenType = originalRequest.getTokenType()
        token = when (tokenType) {
            // Errors and empty results both become an empty string, which takes the 501 path.
            TokenType.MEMBER -> credentialsRepository.getMemberToken().onErrorComplete().blockingGet("")
            TokenType.DEVICE -> credentialsRepository.getDeviceToken().onErrorComplete().blockingGet("")
            // A request typed NONE also gets the 501, because its token is empty.
            TokenType.NONE -> ""
        }

        return if (token.isNotEmpty()) {
            chain.proceed(originalRequest.signedRequest(token))
        }
        else {
            // Because the code is 501 rather than 401, this reply does not trigger
            // TokenAuthenticator. It reuses the original request and has an empty body.
            Response.Builder()
                .code(501)
                .body("".toResponseBody())
                .protocol(Protocol.HTTP_2)
                .message( "No access token" )
                .request(chain.request())
                .build()
        }
    }
}
