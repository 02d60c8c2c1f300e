/*
 * Exposes the V4 backend calls through one process-wide Retrofit instance, built when the object
 * is first used. Building it chains createRetrofit into createHttpClient, which sets timeouts and,
 * in debug builds, file logging of full bodies. The resulting APIV4Service proxy backs every
 * public method, and each method forwards its argument unchanged. Member authentication and both
 * rights lookups return RxJava Singles, while the other calls are suspending functions.
 */
package com.evdarix.networking.v4.api.client

import com.evdarix.networking.BuildConfig
import com.evdarix.networking.v4.api.service.APIV4Service
import com.evdarix.networking.v4.model.dto.auth.AuthenticateMemberV4Params
import com.evdarix.networking.v4.model.dto.base.NetworkResponseV4
import com.evdarix.networking.v4.model.dto.base.RequestParamsV4
import com.evdarix.networking.v4.model.dto.carousel.CarouselResponse
import com.evdarix.networking.v4.model.dto.catalog.CatalogRequestParams
import com.evdarix.networking.v4.model.dto.member.AuthenticateMemberResponseV4
import com.evdarix.networking.v4.model.dto.purchase.PurchaseWithTermRequestParams
import com.evdarix.networking.v4.model.dto.push.PushRequestParams
import com.evdarix.networking.v4.model.dto.rights.CompiledRightsV4Params
import com.evdarix.networking.v4.model.dto.rights.RightsV4Params
import com.evdarix.networking.v4.model.dto.rights.RightsV4Response
import com.evdarix.networking.v4.model.dto.stats.StatsRequestParams
import com.evdarix.networking.v4.model.dto.title.TitleV4Response
import com.evdarix.networking.v5.api.interceptor.LoggingIntoFileInterceptor
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object APIV4RestClient {
    private fun createHttpClient(connectionTimeoutInSeconds: Long, readTimeoutInSeconds: Long): OkHttpClient {
        val builder = OkHttpClient.Builder()

        // The body-level logging interceptor is added only in debug builds, so release clients
        // carry no interceptors.
        if (BuildConfig.DEBUG) {
            builder.addInterceptor(LoggingIntoFileInterceptor(LoggingIntoFileInterceptor.Level.BODY))
        }

        // Write and read timeouts share the read value, so with the 30/30 passed below, connect,
        // write and read each allow 30 seconds.
        builder.writeTimeout(readTimeoutInSeconds, TimeUnit.SECONDS)
            .connectTimeout(connectionTimeoutInSeconds, TimeUnit.SECONDS)
            .readTimeout(readTimeoutInSeconds, TimeUnit.SECONDS)

        return builder.build()
    }

    /**
     * Fixed to the V4 base URL, and relative endpoint paths in APIV4Service resolve against it.
     */
    private var retrofit: Retrofit = createRetrofit(BuildConfig.V4_BASE_URL, 30, 30)
    /**
     * Relies on retrofit being set first, because object properties are initialised in declaration
     * order.
     */
    private var apiService: APIV4Service = retrofit.create(APIV4Service::class.java)

    fun authenticateMember(params: RequestParamsV4<AuthenticateMemberV4Params>): Single<NetworkResponseV4<AuthenticateMemberResponseV4>> =
        apiService.authenticateMember(params)

    private fun createRetrofit(
        baseUrl: String,
        connectionTimeoutInSeconds: Long,
        readTimeoutInSeconds: Long
    ): Retrofit {

        val builder = Retrofit.Builder()

        // Retrofit rejects a base URL whose path does not end in a slash, so a malformed
        // V4_BASE_URL makes first access to this object throw.
        builder.baseUrl(baseUrl)

        // HTTP client
        val httpClient = this.createHttpClient(connectionTimeoutInSeconds, readTimeoutInSeconds)
        builder.client(httpClient)

        // Rx adapter
        builder.addCallAdapterFactory(
            RxJava2CallAdapterFactory.create()
        )

        // Gson mapping
        builder.addConverterFactory(
            GsonConverterFactory.create()
        )

        return builder.build()
    }

    /**
     * The raw Response is returned, so callers check the status and a possibly null body
     * themselves instead of catching an exception.
     */
    suspend fun getCarousel(url: String) : Response<CarouselResponse?> = apiService.getCarousel(url)

    /**
     * The decoded body is returned directly, so a non-2xx reply surfaces as a thrown HttpException
     * rather than as a value.
     */
    suspend fun getCatalog(catalogRequestParams: RequestParamsV4<CatalogRequestParams>) : NetworkResponseV4<List<TitleV4Response>> = apiService.getCatalog(catalogRequestParams)

    /**
     * Posts to the same right endpoint as getRights, and only the declared result type differs: a
     * list of titles here.
     */
    fun getCompiledRights(params: RequestParamsV4<CompiledRightsV4Params>) : Single<NetworkResponseV4<List<TitleV4Response>>> = apiService.getCompiledRights(params)

    fun getRights(params: RequestParamsV4<RightsV4Params>) : Single<NetworkResponseV4<List<RightsV4Response>>> = apiService.getRights(params)

    suspend fun purchaseWithTerm(requestParams: RequestParamsV4<PurchaseWithTermRequestParams>) : NetworkResponseV4<Any> = apiService.purchaseWithTerm(requestParams)

    suspend fun sendPushToken(catalogRequestParams: RequestParamsV4<PushRequestParams>) : NetworkResponseV4<String> = apiService.sendPushToken(catalogRequestParams)

    suspend fun sendStats(requestParams: RequestParamsV4<StatsRequestParams>) : NetworkResponseV4<List<Boolean>> = apiService.sendStats(requestParams)
}
