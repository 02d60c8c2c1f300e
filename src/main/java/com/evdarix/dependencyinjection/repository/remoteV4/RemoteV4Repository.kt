/*
 * Singleton that turns an IApiV4Configuration and the current member into V4 API requests, sends
 * them through APIV4RestClient and hands back their payloads. Each request method builds auth
 * params from the configuration and wraps them in a RequestParamsV4 with a fresh UUID. It then
 * maps the response through unwrapResponse, so an API error or a missing result makes the returned
 * Single fail. Operation events are passed to the shared listeners list, always delivered on the
 * Android main thread by posting through a Handler.
 */
package com.evdarix.dependencyinjection.repository.remoteV4

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.model.KCMember
import com.evdarix.lib.mlkc.operations.base.KCOperation
import com.evdarix.lib.mlkc.operations.base.KcOperationStatus
import com.evdarix.networking.v4.api.client.APIV4RestClient
import com.evdarix.networking.v4.configuration.IApiV4Configuration
import com.evdarix.networking.v4.model.dto.auth.AuthV4Params
import com.evdarix.networking.v4.model.dto.auth.AuthenticateMemberV4Params
import com.evdarix.networking.v4.model.dto.base.NetworkResponseV4
import com.evdarix.networking.v4.model.dto.base.RequestParamsV4
import com.evdarix.networking.v4.model.dto.member.AuthenticateMemberResponseV4
import com.evdarix.networking.v4.model.dto.member.MemberSyncV4Params
import com.evdarix.networking.v4.model.dto.member.MemberV4Params
import com.evdarix.networking.v4.model.dto.rights.CompiledRightsV4Params
import com.evdarix.networking.v4.model.dto.rights.RightsV4Params
import com.evdarix.networking.v4.model.dto.rights.RightsV4Response
import com.evdarix.networking.v4.model.dto.title.TitleV4Response
import io.reactivex.Completable
import io.reactivex.Single
import java.util.UUID

object RemoteV4Repository : IRemoteV4Repository, IEventsRepository {

    /**
     * Callers add and remove listeners directly. The list is read when a posted runnable runs on
     * the main thread, not when notify is called.
     */
    val listeners = ArrayList<APIRequestListener>()

    interface APIRequestListener {
        fun onRequestChangeListener(
                operation: KCOperation,
                operationStatus: KcOperationStatus,
                networkResponse: NetworkResponseV4<*>?,
                throwable: Throwable?
        )
    }

    override fun authenticateMember(
            apiConfiguration: IApiV4Configuration,
            login: String,
            password: String?,
            kcContext: KCContext
    ): Single<AuthenticateMemberResponseV4> {
        // A null memberDatabaseMid is sent as an empty string.
        val params = AuthenticateMemberV4Params(
                buildAuthParams(apiConfiguration),
                apiConfiguration.kioskPointOfSaleMid,
                apiConfiguration.memberDatabaseMid ?: "",
                MemberSyncV4Params(
                        params = MemberSyncV4Params.Params(
                                login,
                                password
                        ))
        )

        // Only this request sets method explicitly. The rights requests leave RequestParamsV4's
        // default.
        val requestParams: RequestParamsV4<AuthenticateMemberV4Params> = RequestParamsV4(
                method = "authenticate",
                mRequestID = generateRequestId(),
                requestParams = params
        )

        return APIV4RestClient
                .authenticateMember(requestParams)
                .map { unwrapResponse(it) as AuthenticateMemberResponseV4 }
    }

    @Suppress("UNCHECKED_CAST")
    override fun getCompiledRights(
            apiConfiguration: IApiV4Configuration,
            kcContext: KCContext
    ): Single<List<TitleV4Response>> {
        val deviceId = kcContext.settings.getDeviceId(kcContext)
        // With no main authenticated member, buildMemberParams returns an empty list and the
        // request carries no member.
        val authenticatedMember = KCMember.getMainAuthenticatedMember()
        val params = CompiledRightsV4Params(
                auth = buildAuthParams(apiConfiguration),
                pointOfSale = apiConfiguration.kioskPointOfSaleMid,
                deviceId = deviceId,
                memberParams = buildMemberParams(authenticatedMember, kcContext.androidContext)
        )

        val requestParams: RequestParamsV4<CompiledRightsV4Params> = RequestParamsV4(
                mRequestID = generateRequestId(),
                requestParams = params
        )

        return APIV4RestClient
                .getCompiledRights(requestParams)
                .map { unwrapResponse(it) as List<TitleV4Response> }
    }

    @Suppress("UNCHECKED_CAST")
    override fun getUserRights(
            apiConfiguration: IApiV4Configuration,
            kcContext: KCContext
    ): Single<List<RightsV4Response>> {
        val deviceId = kcContext.settings.getDeviceId(kcContext)
        val authenticatedMember = KCMember.getMainAuthenticatedMember()
        val params = RightsV4Params(
                auth = buildAuthParams(apiConfiguration),
                pointOfSale = apiConfiguration.kioskPointOfSaleMid,
                deviceId = deviceId,
                memberParams = buildMemberParams(authenticatedMember, kcContext.androidContext)
        )

        val requestParams: RequestParamsV4<RightsV4Params> = RequestParamsV4(
                mRequestID = generateRequestId(),
                requestParams = params
        )

        return APIV4RestClient
                .getRights(requestParams)
                .map { unwrapResponse(it) as List<RightsV4Response> }
    }

    private fun buildAuthParams(apiConfiguration: IApiV4Configuration): AuthV4Params =
            AuthV4Params(
                    apiConfiguration.kioskBasicAuth,
                    apiConfiguration.kioskBusinessMid
            )

    /**
     * Returns a list with zero or one entries. The member's stored password is decrypted with the
     * Android context and sent as the login credential.
     */
    private fun buildMemberParams(member: KCMember?, context: Context): ArrayList<MemberV4Params> {
        val result: ArrayList<MemberV4Params> = arrayListOf()

        member?.let {
            result.add(MemberV4Params(
                    mid = it.mid,
                    memberSync = MemberSyncV4Params(
                            params = MemberSyncV4Params.Params(
                                    login = it.login,
                                    password = it.decryptPassword(context)
                            )
                    )
            ))
        }

        return result
    }

    /**
     * Nothing is posted until the Completable is subscribed. It completes right after posting,
     * before listeners have run.
     */
    override fun emitEvent(operation: KCOperation, status: KcOperationStatus): Completable =
            notifyListenersCompletable(operation, status)


    /**
     * Reported with FAILED status and the throwable, and with no network response.
     */
    override fun emitError(operation: KCOperation, throwable: Throwable): Completable =
            notifyListenersCompletable(operation, KcOperationStatus.FAILED, throwable = throwable)

    private fun generateRequestId(): String =
            UUID.randomUUID().toString()

    /**
     * An error wins over a result. A response carrying both throws the error, and a null result or
     * a null value throws "no result found".
     */
    private fun unwrapResponse(
            response: NetworkResponseV4<*>
    ): Any? {
        when {
            response.error != null -> throw response.error!!
            response.result?.value == null -> throw Throwable("no result found")
            else -> return response.result!!.value
        }
    }

    fun notifyListeners(operation: KCOperation, status: KcOperationStatus, networkResponse: NetworkResponseV4<*>? = null, throwable: Throwable? = null) {
        // A new main-looper Handler is made for each call, so listeners run on the main thread
        // whatever thread calls this.
        Handler(Looper.getMainLooper()).post {
            for (listener in listeners) {
                listener.onRequestChangeListener(operation, status, networkResponse, throwable)
            }
        }
    }

    fun notifyListenersCompletable(operation: KCOperation, status: KcOperationStatus, networkResponse: NetworkResponseV4<*>? = null, throwable: Throwable? = null): Completable =
            Completable.create {
                notifyListeners(operation, status, networkResponse, throwable)
                it.onComplete()
            }
}
