/*
 * Declares V4 API calls as RxJava Singles. Each call takes the API configuration and kiosk context
 * as arguments instead of holding them.
 */
package com.evdarix.dependencyinjection.repository.remoteV4

import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.networking.v4.configuration.IApiV4Configuration
import com.evdarix.networking.v4.model.dto.member.AuthenticateMemberResponseV4
import com.evdarix.networking.v4.model.dto.rights.RightsV4Response
import com.evdarix.networking.v4.model.dto.title.TitleV4Response
import io.reactivex.Single

/**
 * The V4 API's member authentication and rights.
 */
interface IRemoteV4Repository {

    /**
     * The password is nullable, so a login without a password can be requested.
     */
    fun authenticateMember(apiConfiguration: IApiV4Configuration, login: String, password: String?, kcContext: KCContext): Single<AuthenticateMemberResponseV4>

    /**
     * Compiled rights come back as a list of titles, and user rights as a list of rights entries.
     */
    fun getCompiledRights(apiConfiguration: IApiV4Configuration, kcContext: KCContext): Single<List<TitleV4Response>>

    fun getUserRights(apiConfiguration: IApiV4Configuration, kcContext: KCContext): Single<List<RightsV4Response>>
}
