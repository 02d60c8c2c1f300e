package com.evdarix.networking.v5.api.client

import com.google.gson.Gson
import com.evdarix.lib.mlkc.config.IAppInfoConfiguration
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.networking.BuildConfig
import com.evdarix.networking.v5.api.interceptor.BranchHeaderInterceptor
import com.evdarix.networking.v5.api.interceptor.LoggingIntoFileInterceptor
import com.evdarix.networking.v5.api.interceptor.TokenAuthenticator
import com.evdarix.networking.v5.api.interceptor.TokenInterceptor
import com.evdarix.networking.v5.api.interceptor.UserAgentInterceptor
import com.evdarix.networking.v5.api.service.MemberService
import com.evdarix.networking.v5.api.service.RightsService
import com.evdarix.networking.v5.configuration.IApiV5Configuration
import com.evdarix.networking.v5.repository.ICredentialsRepository
import com.moczul.ok2curl.CurlInterceptor
import com.moczul.ok2curl.logger.Logger
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiV5RestClient(

    val gson: Gson,
    val appInfoConfiguration: IAppInfoConfiguration,
    val apiConfiguration: IApiV5Configuration,
    val credentialsRepository: ICredentialsRepository
) {
    /**
     * Built once at construction. initInstance can read the constructor properties because they
     * are set before this initializer runs.
     */
    val apiClient: Retrofit = initInstance()

    /**
     * Each read creates a new service proxy over the shared Retrofit instance.
     */
    val memberService: MemberService
        get() = apiClient.create(MemberService::class.java)
    val rightsService: RightsService
        get() = apiClient.create(RightsService::class.java)

    fun initInstance(): Retrofit {
        // Interceptors run in the order added. The file logger sees each request before the token
        // is attached, and the curl logger sees the token and branch headers. A 501 from
        // TokenInterceptor stops the chain before branch and curl. The authenticator runs only on
        // 401 responses. Both loggers write bodies and tokens to the log file, so only debug
        // builds add them, as for the V4 client.
        val httpClientBuilder = OkHttpClient.Builder()
            .addInterceptor(UserAgentInterceptor(appInfoConfiguration))
        if (BuildConfig.DEBUG) httpClientBuilder.addInterceptor(LoggingIntoFileInterceptor(LoggingIntoFileInterceptor.Level.BODY))
        httpClientBuilder
            .addInterceptor( TokenInterceptor(credentialsRepository))
            .authenticator(TokenAuthenticator(credentialsRepository))
            .addInterceptor(BranchHeaderInterceptor(apiConfiguration))
        if (BuildConfig.DEBUG) httpClientBuilder.addInterceptor(CurlInterceptor(object : Logger {
                override fun log(message: String) {
                    Log.v("Ok2Curl", message)
                }
            }))

        return Retrofit.Builder()
            .baseUrl(apiConfiguration.v5BaseUrl())
            .client(httpClientBuilder.build())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
}
