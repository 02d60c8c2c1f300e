/*
 * Logs a member in with login and password, then turns the redirect it gets back into stored
 * credentials and fresh member and rights data. loginMemberV5 treats an HTTP 302 error as the path
 * forward and hands the redirect location to loginFromUri. loginFromUri parses and saves the
 * credentials, then clears and reloads the member, then reloads rights. A failure before the
 * rights step deletes the credentials and clears the member before the error is passed on.
 */
package com.evdarix.mlks.module.login.usecase

import android.net.Uri
import com.evdarix.lib.mlkc.dependencies.repository.member.IMemberRepository
import com.evdarix.lib.mlkc.dependencies.repository.rights.IRightsRepository
import com.evdarix.networking.v5.repository.ICredentialsRepository
import io.reactivex.Completable
import retrofit2.HttpException

class LoginUseCase(
    private val credentialsRepository: ICredentialsRepository,
    private val memberRepository: IMemberRepository,
    private val rightsRepository: IRightsRepository
) {

    /**
     * If the repository call completes normally, that completion passes through unchanged. Only an
     * HTTP 302 is resolved through loginFromUri; every other error is rethrown as is.
     */
    fun loginMemberV5(login: String, password: String): Completable {
        val state: String = credentialsRepository.generateState()
        return credentialsRepository.loginMemberV5(login, password, state)
            .onErrorResumeNext { throwable ->
                    if (throwable is HttpException && throwable.code() == 302) {
                        // the redirect location carries the credentials
                        return@onErrorResumeNext loginFromUri(Uri.parse(throwable.response()?.headers()?.get("location") ?: throw throwable))
                } else {
                    throw throwable
                }
            }
    }

    fun loginFromUri(uri: Uri): Completable {
        // A failure while parsing or saving credentials skips the member refresh and goes to the
        // cleanup below, just as a failure in the refresh does.
        return credentialsRepository.getCredentialsFromUri(uri)
            .flatMapCompletable { v5Credentials ->
                credentialsRepository.saveCredentialsForMember(v5Credentials)
            }
            .andThen(
                //refresh member
                Completable.create { emitter ->
                    memberRepository.setAuthenticatedMember(null) { setAuthenticatedMemberResult ->
                        when {
                            // Each member step starts only from the success callback of the one
                            // before: clear the authenticated member, then invalidate, then
                            // refresh. The first failure ends the chain with its exception.
                            setAuthenticatedMemberResult.isFailure -> emitter.onError(setAuthenticatedMemberResult.exceptionOrNull()!!)
                            else -> memberRepository.invalidate { invalidateMemberResult ->
                                when {
                                    invalidateMemberResult.isFailure -> emitter.onError(invalidateMemberResult.exceptionOrNull()!!)
                                    else -> memberRepository.refreshMember { refreshMemberResult ->
                                        when {
                                            refreshMemberResult.isFailure -> emitter.onError(refreshMemberResult.exceptionOrNull()!!)
                                            else -> emitter.onComplete()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            )
            .onErrorResumeNext { throwable ->
                //clear member
                credentialsRepository.deleteCredentialsForMember()
                    .andThen(
                        Completable.create { emitter ->
                            memberRepository.setAuthenticatedMember(null) { setAuthenticatedMemberResult ->
                                when {
                                    // The cleanup deletes the credentials and then clears the
                                    // member before re-emitting the original error. If a cleanup
                                    // step fails, its error replaces the original. The rights
                                    // refresh is skipped in either case.
                                    setAuthenticatedMemberResult.isFailure -> emitter.onError(setAuthenticatedMemberResult.exceptionOrNull()!!)
                                    else -> emitter.onComplete()
                                }
                            }
                        }
                    )
                    .andThen(Completable.error(throwable))
            }
            .andThen(
                //refresh rights
                Completable.create { emitter ->
                    rightsRepository.invalidate { invalidateRights ->
                        when {
                            // onErrorComplete turns a rights invalidate or refresh failure into
                            // completion, so the login still succeeds.
                            invalidateRights.isFailure -> emitter.onError(invalidateRights.exceptionOrNull()!!)
                            else -> rightsRepository.refreshRights { refreshRights ->
                                when {
                                    refreshRights.isFailure -> emitter.onError(refreshRights.exceptionOrNull()!!)
                                    else -> emitter.onComplete()
                                }
                            }
                        }
                    }
                }
                    .onErrorComplete()
            )
    }
}
