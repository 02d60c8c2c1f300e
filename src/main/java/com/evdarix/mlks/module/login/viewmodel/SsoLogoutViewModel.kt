/*
 * Backs the single sign-on logout screen: supplies the logout page URL, reacts to expired
 * sessions, and finishes logout once the page reports back. An expired session first tries a token
 * refresh, and only an HTTP 400 from that refresh clears the local login. A successful logout
 * result calls the API logout, then always clears the local login even if that call failed.
 */
package com.evdarix.mlks.module.login.viewmodel

import com.evdarix.lib.mlkc.dependencies.repository.ILoginRepository
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.mlks.module.login.contract.SsoLogoutContract
import com.evdarix.networking.v5.repository.ICredentialsRepository
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.HttpException
import java.util.concurrent.CancellationException

class SsoLogoutViewModel(
    val credentialsRepository: ICredentialsRepository,
    val loginRepository: ILoginRepository,
) : SsoLogoutContract.ViewModel {

    /**
     * Passed to doOnError, so it only logs the failure and never changes the stream.
     */
    private object LogoutErrorLogger : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            Log.e(TAG, "logout: logoutFromApi: error: $error")
        }
    }

    companion object {
        val TAG = SsoLogoutViewModel::class.java.simpleName
    }

    override fun getLogoutFormUrl(): Single<String> = credentialsRepository.getLogoutUrl()

    /**
     * The given throwable is only logged; a successful refresh completes without logging out.
     */
    override fun logoutOnSessionExpired(throwable: Throwable): Completable {
        Log.d(TAG, "isSessionExpired: error: 401 - try to refresh token")
        return credentialsRepository
            .refreshMemberToken()
            .ignoreElement()
            .onErrorResumeNext {
                if (
                    it is HttpException && it.code() == 400
                ) {
                    Log.d(
                        TAG,
                        "isSessionExpired: refreshMember: error: 400 - $throwable"
                    )
                    loginRepository.logout()
                } else {
                    // Any other refresh failure, such as a network error or a 500, reaches the
                    // caller unchanged.
                    Completable.error(it)
                }
            }
    }

    override fun onLogoutResult(hasSucceed: Boolean): Completable =
        Single.just(hasSucceed)
            .flatMapCompletable { isLogoutCompleted ->
                if (isLogoutCompleted) {
                    Log.d(TAG, "onLogoutResult: logoutFromApi")
                    credentialsRepository
                        .logoutFromApi()
                        .doOnError(LogoutErrorLogger)
                        .onErrorComplete()
                        .doOnComplete { Log.d(TAG, "logout: delete stored value") }
                        .andThen(loginRepository.logout())
                } else {
                    Log.d(TAG, "onLogoutResult: logout has been cancelled")
                    // A cancelled logout never touches stored credentials.
                    Completable.error(CancellationException())
                }
            }
}
