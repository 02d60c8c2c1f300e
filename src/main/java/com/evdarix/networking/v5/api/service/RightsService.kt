package com.evdarix.networking.v5.api.service

import com.evdarix.networking.v5.model.dto.TokenType
import com.evdarix.networking.v5.model.dto.rights.RightsResponse
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Tag

interface RightsService {

    /** The rights of the member or of the device, as the token type says. */
    @GET("rights")
    fun getRights(@Tag tokenType: TokenType): Single<RightsResponse>

    @POST("rights/synchronize")
    fun synchronizeRights(): Completable
}
