/*
 * Adds a branch header from the V5 configuration to each request before sending it on; when
 * branchHeader returns null, the request goes out unchanged.
 */
package com.evdarix.networking.v5.api.interceptor

import com.evdarix.networking.v5.configuration.IApiV5Configuration
import okhttp3.Interceptor
import okhttp3.Response

class BranchHeaderInterceptor(
    val apiConfiguration: IApiV5Configuration
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // addHeader appends rather than replaces, so a request that already has a branch header
        // ends up with two.
        val requestBuilder = chain.request().newBuilder()

        // Add branch header if present
        apiConfiguration.branchHeader()?.let { branch ->  requestBuilder.addHeader("branch", branch) }

        return chain.proceed(requestBuilder.build())
    }

}
