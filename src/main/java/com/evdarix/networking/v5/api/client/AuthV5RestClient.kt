/*
 * Builds the Retrofit client for the V5 auth base URL and hands out AuthService proxies from it.
 * It sends user-agent and branch headers but adds no token or logging interceptors.
 */
package com.evdarix.networking.v5.api.client

import com.google.gson.Gson
import com.evdarix.lib.mlkc.config.IAppInfoConfiguration
import com.evdarix.networking.v5.api.interceptor.BranchHeaderInterceptor
import com.evdarix.networking.v5.api.interceptor.UserAgentInterceptor
import com.evdarix.networking.v5.api.service.AuthService
import com.evdarix.networking.v5.configuration.IApiV5Configuration
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class AuthV5RestClient(

    val gson: Gson,
    val appInfoConfiguration: IAppInfoConfiguration,
    val apiConfiguration: IApiV5Configuration
) {

    /**
     * Built once during construction, after the three constructor properties are set, because
     * initClient reads them.
     */
    val authClient: Retrofit = initClient()

    /**
     * The getter calls create on each access, so each read returns a new proxy over the same
     * client.
     */
    val authenticateService: AuthService
        get() = authClient.create(AuthService::class.java)

    fun initClient(): Retrofit {

        // Redirects are not followed, so a 3xx reply reaches AuthService unchanged.
        val httpClientBuilder = OkHttpClient.Builder()
            .followRedirects(false)
            .addInterceptor(UserAgentInterceptor(appInfoConfiguration))
            .addInterceptor(BranchHeaderInterceptor(apiConfiguration))

        return Retrofit.Builder()
            .baseUrl(apiConfiguration.v5AuthBaseUrl())
            .client(httpClientBuilder.build())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
}
