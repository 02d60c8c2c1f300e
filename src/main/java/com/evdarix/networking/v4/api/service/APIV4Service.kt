/*
 * Declares the V4 endpoints as a Retrofit interface. Each POST sends a RequestParamsV4 wrapper as
 * its body and expects a NetworkResponseV4 wrapper back, with paths relative to the base URL set
 * in APIV4RestClient. The single GET takes its whole address at call time. Three methods return
 * RxJava Singles, and the rest are coroutine suspend functions.
 */
package com.evdarix.networking.v4.api.service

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
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface APIV4Service {
    companion object {
        const val HEADER_ACCEPT_JSON = "Accept: application/json"
    }

    @Headers(HEADER_ACCEPT_JSON)
    @POST("member")
    fun authenticateMember(@Body params: RequestParamsV4<AuthenticateMemberV4Params>): Single<NetworkResponseV4<AuthenticateMemberResponseV4>>

    @GET
    suspend fun getCarousel(@Url carouselUrl: String?) : Response<CarouselResponse?>

    @Headers(HEADER_ACCEPT_JSON)
    @POST("catalog")
    suspend fun getCatalog(@Body params: RequestParamsV4<CatalogRequestParams>): NetworkResponseV4<List<TitleV4Response>>

    /**
     * Same endpoint as getRights, so the reply shape that gets decoded depends only on the return
     * type declared here.
     */
    @Headers(HEADER_ACCEPT_JSON)
    @POST("right")
    fun getCompiledRights(@Body genericParam: RequestParamsV4<CompiledRightsV4Params>): Single<NetworkResponseV4<List<TitleV4Response>>>

    @Headers(HEADER_ACCEPT_JSON)
    @POST("right")
    fun getRights(@Body genericParam: RequestParamsV4<RightsV4Params>): Single<NetworkResponseV4<List<RightsV4Response>>>

    @Headers(HEADER_ACCEPT_JSON)
    @POST("purchase")
    suspend fun purchaseWithTerm(@Body params: RequestParamsV4<PurchaseWithTermRequestParams>): NetworkResponseV4<Any>

    @Headers(HEADER_ACCEPT_JSON)
    @POST("push")
    suspend fun sendPushToken(@Body params: RequestParamsV4<PushRequestParams>) : NetworkResponseV4<String>

    @Headers(HEADER_ACCEPT_JSON)
    @POST("stats")
    suspend fun sendStats(@Body params: RequestParamsV4<StatsRequestParams>) : NetworkResponseV4<List<Boolean>>
}
