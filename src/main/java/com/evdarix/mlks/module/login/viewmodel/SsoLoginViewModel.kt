package com.evdarix.mlks.module.login.viewmodel

import android.net.Uri
import com.evdarix.lib.mlkc.dependencies.repository.member.IMemberRepository
import com.evdarix.lib.mlkc.dependencies.repository.rights.IRightsRepository
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.mlks.module.login.contract.SsoLoginContract
import com.evdarix.networking.v5.repository.ICredentialsRepository
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Single
import java.util.concurrent.CancellationException

/**
 * Coordinates the steps after SSO login: credentials, then member, then rights.
 */
class SsoLoginViewModel(
    val credentialsRepository: ICredentialsRepository,
    val memberRepository: IMemberRepository,
    val rightsRepository: IRightsRepository,
) : SsoLoginContract.ViewModel {

    companion object {
        val TAG = SsoLoginViewModel::class.java.simpleName
        val URI_CANCEL_STRING = "evdarix://cancel"
    }

    /**
     * Get data to login via SsoLogin.
     * @param externalParameters used to fill extra values in url ex: "customattribut1=value1&customattribut2=value2&customattribut3=value3"
     * @return [Single] emitting the url of the website used to login
     */
    override fun getLoginFormUrl(
        externalParameters: String?
    ): Single<String> =
        credentialsRepository.getLoginUrl(credentialsRepository.generateState())
            .map { loginWebViewUrl -> externalParameters?.let { "$loginWebViewUrl&$it" } ?: loginWebViewUrl }

    /**
     * * Manage login activity result
     * 1. If login from webview, we get credentials data (cf [resolveLoginResult]), in this step he cache credentials
     * 2. If first step ok, we try to get member information
     * 3. If member retrieved ok, we invalidate rights to be able to get refreshed data
     * @param resultUri [Uri] is result uri if login ok, or cancel uri if login cancelled
     *
     */
    override fun onLoginResult(resultUri: Uri?): Completable =
        Single.defer { resolveLoginResult(resultUri) }
            .flatMapCompletable { name ->
                credentialsRepository
                    .getCredentialsFromUri(name)
                    .flatMapCompletable { credentialsRepository.saveCredentialsForMember(it) }
            }
            .andThen(Completable.create { authenticateMember(it) })
            .onErrorResumeNext {
                // This recovery sits before the rights step, so a rights failure never triggers a
                // rollback. Rights errors are swallowed by onErrorComplete, and login still
                // completes.
                Log.d(TAG, "process: rollback because error occured")
                // Any failure in the credential or member steps ends here: stored credentials are
                // deleted and the member is cleared, then the original error is re-emitted. If the
                // rollback itself fails, that error is emitted instead.
                credentialsRepository.deleteCredentialsForMember()
                    .andThen(Completable.create { rollbackMember(it) })
                    .andThen(Completable.error(it))
            }
            .andThen(
                Completable.create { invalidateRights(it) }.onErrorComplete()
            )

    private fun resolveLoginResult(uri: Uri?): Single<Uri> =
        when {
            // A cancel URI becomes a CancellationException, so callers can tell a user cancel
            // apart from a failed login. It runs at subscription time through Single.defer.
            uri?.toString() == URI_CANCEL_STRING -> Single.error(CancellationException())
            uri == null -> Single.error(Error("Login failed: no uri"))
            else -> Single.just(uri)
        }

    private fun authenticateMember(emitter: CompletableEmitter) {
        Log.d(TAG, "process: member step")
        // The three steps run strictly in sequence: set, invalidate, refresh. Each starts only
        // after the previous one succeeds, and the first failure ends the chain.
        memberRepository.setAuthenticatedMember(null) { setMemberResult ->
            if (setMemberResult.isFailure) {
                // exceptionOrNull() is non-null here because isFailure was checked first.
                emitter.onError(setMemberResult.exceptionOrNull()!!)
            } else {
                memberRepository.invalidate { invalidateResult ->
                    if (invalidateResult.isFailure) {
                        emitter.onError(invalidateResult.exceptionOrNull()!!)
                    } else {
                        memberRepository.refreshMember { refreshResult ->
                            if (refreshResult.isFailure) {
                                emitter.onError(refreshResult.exceptionOrNull()!!)
                            } else {
                                emitter.onComplete()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun rollbackMember(emitter: CompletableEmitter) {
        memberRepository.setAuthenticatedMember(null) { result ->
            if (result.isFailure) {
                emitter.onError(result.exceptionOrNull()!!)
            } else {
                emitter.onComplete()
            }
        }
    }

    private fun invalidateRights(emitter: CompletableEmitter) {
        Log.d(TAG, "process: rights step")
        // The invalidate result is ignored, so rights are refreshed even if invalidation failed.
        rightsRepository.invalidate {
            rightsRepository.refreshRights { refreshResult ->
                if (refreshResult.isFailure) {
                    emitter.onError(refreshResult.exceptionOrNull()!!)
                } else {
                    emitter.onComplete()
                }
            }
        }
    }
}
