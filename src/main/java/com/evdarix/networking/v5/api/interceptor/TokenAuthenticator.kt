/*
 * Lets OkHttp retry a request that got a 401 by fetching a new token of the kind the request
 * carried and returning the request signed with it. Returning null hands the 401 back to the
 * caller.
 */
package com.evdarix.networking.v5.api.interceptor

import android.util.Log
import com.evdarix.networking.v5.model.dto.TokenType
import com.evdarix.networking.v5.repository.ICredentialsRepository
import com.evdarix.networking.v5.utils.getTokenType
import com.evdarix.networking.v5.utils.signedRequest
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator(

    private val credentialsRepository: ICredentialsRepository

): Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        return resignRequest(response)
    }

    fun resignRequest(response: Response): Request? {

        try {
            var signedRequest: Request? = null
            var newAccessToken = ""

            val tokenType = response.request.getTokenType()
            when (tokenType) {
                // onErrorComplete turns a failed fetch into an empty Maybe, and blockingGet then
                // yields the empty default, so a failure ends in null. The call blocks this
                // network thread until the token arrives.
                TokenType.MEMBER -> newAccessToken = credentialsRepository.refreshMemberToken().onErrorComplete().blockingGet("")
                TokenType.DEVICE -> newAccessToken = credentialsRepository.fetchDeviceToken().onErrorComplete().blockingGet("")
                TokenType.NONE -> Unit
            }

            if (newAccessToken.isNotEmpty()) {
                signedRequest = response.request.signedRequest(newAccessToken)
            }

            return signedRequest
        } catch (throwable: Throwable) {
            // Any exception while fetching or signing is logged and also ends in null.
            Log.e("TokenAuthenticator", "Failed to re-sign request with error: ${throwable.message}")
        }

        return null
    }
}
