/*
 * Logs a member out and watches for reasons to do so on its own. logout runs fixed steps in order:
 * emit STARTED, log the member out, delete stored credentials for V5 login methods, invalidate and
 * then refresh rights, and emit SUCCEEDED. Any failing step emits an error event and passes the
 * error on. observeOnAutoLogout first checks the local connection, then waits for a true value
 * from logoutObservable, runs one logout, pauses and starts over.
 */
package com.evdarix.dependencyinjection.repository

import com.evdarix.dependencyinjection.repository.remoteV4.IEventsRepository
import com.evdarix.lib.mlkc.dependencies.repository.ILoginRepository
import com.evdarix.lib.mlkc.dependencies.repository.member.IMemberRepository
import com.evdarix.lib.mlkc.dependencies.repository.rights.IRightsRepository
import com.evdarix.lib.mlkc.dependencies.stores.member.IMemberStore
import com.evdarix.lib.mlkc.model.authentication.IAuthConfiguration
import com.evdarix.lib.mlkc.model.authentication.LoginMethod
import com.evdarix.lib.mlkc.operations.base.KCOperation
import com.evdarix.lib.mlkc.operations.base.KcOperationStatus
import com.evdarix.networking.v5.store.ICredentialsStore

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import java.util.concurrent.TimeUnit

class LoginRepository(
    val logoutObservable: Observable<Boolean>,
    val authConfiguration: IAuthConfiguration,
    val credentialsStore: ICredentialsStore,
    val memberStore: IMemberStore,
    val eventsRepository: IEventsRepository,
    val memberRepository: IMemberRepository,
    val rightsRepository: IRightsRepository,
) : ILoginRepository {

    val TAG = LoginRepository::class.java.simpleName

    override fun isMemberConnectionValid(): Single<Boolean> {
        return when (authConfiguration.loginMethod) {
            // The connection is valid when having a non-empty access token matches having a
            // connected member. A token but no member gives [true, false], so false; neither gives
            // [false, false], so true. defer re-reads both stores on each subscription.
            LoginMethod.OAUTH2_V5 -> Single.defer {
                credentialsStore
                    .getTokenCredentialsForMember()
                    .map { it.accessToken.isNotEmpty() }
                    .toSingle(false)
                    .concatWith(memberStore.getConnectedMember().map { true }.toSingle(false))
                    .toList()
                    .map { it[0] == it[1] }
            }
            else -> Single.just(true)
        }
    }

    override fun logout(): Completable {
        return eventsRepository.emitEvent(KCOperation.LOGOUT_MEMBER, KcOperationStatus.STARTED).andThen(
            Completable.create { emitter ->
                memberRepository.logout {
                    if (it.isFailure) {
                        emitter.onError(it.exceptionOrNull()!!)
                    } else {
                        emitter.onComplete()
                    }
                }
            }
        ).andThen(when(authConfiguration.loginMethod){
            // Stored credentials are deleted only for the two V5 login methods.
            LoginMethod.OAUTH2_V5, LoginMethod.LOGIN_PASSWORD_V5 -> credentialsStore.deleteCredentialsForMember()
            else -> Completable.complete()
        }).andThen(
            Completable.fromAction {
                // Runs before refreshRights, so the refresh follows the invalidation.
                rightsRepository.invalidate()
            }
        ).andThen(
            Completable.create { emitter ->
                rightsRepository.refreshRights {
                    if (it.isFailure) {
                        emitter.onError(it.exceptionOrNull()!!)
                    } else {
                        emitter.onComplete()
                    }
                }
            }
        ).andThen(eventsRepository.emitEvent(KCOperation.LOGOUT_MEMBER, KcOperationStatus.SUCCEEDED))
            .onErrorResumeNext {
                eventsRepository.emitError(KCOperation.LOGOUT_MEMBER, it)
                    .andThen(Completable.error(it))
            }

    }

    fun logoutOnFirstRequest(): Completable {
        // startWith puts the local check first, so invalid credentials trigger a logout at once.
        // Otherwise the first true from logoutObservable does. firstElement limits each pass to
        // one logout.
        return logoutObservable.startWith(isMemberConnectionValid().map { !it }.toObservable())
            .filter { it }
            .firstElement()
            .flatMapCompletable { logout() }
    }

    /**
     * Observe to automatically log out the member when the server sends a log out request or when the local credentials are invalid.
     */
    override fun observeOnAutoLogout(): Completable {
        // After each logout it waits the interval. Errors are dropped by onErrorComplete and
        // repeat resubscribes, so the check and the wait begin again.
        return logoutOnFirstRequest()
            .delay(logoutDispatchIntervalInMs, TimeUnit.MILLISECONDS)
            .onErrorComplete()
            .repeat()
    }

    /**
     * A fixed pause of one second between automatic logouts.
     */
    val logoutDispatchIntervalInMs: Long
        get() {
            return 1000
        }
}
