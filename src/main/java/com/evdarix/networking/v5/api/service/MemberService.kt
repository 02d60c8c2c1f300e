/*
 * Retrofit calls on the signed-in member's own record: a GET that reads it, and a POST that
 * synchronizes it and returns no body.
 */
package com.evdarix.networking.v5.api.service

import com.evdarix.networking.v5.model.dto.user.UserInformationResponse
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.POST

interface MemberService {

    @GET("members/me")
    fun getUserInformation(): Single<UserInformationResponse>

    @POST("members/me/synchronize")
    fun synchronizeUser(): Completable
}
