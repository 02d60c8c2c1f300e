package com.evdarix.mlks.module.account.usecase

import com.evdarix.lib.mlkc.dependencies.repository.ILoginRepository
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.mlks.module.login.viewmodel.SsoLogoutViewModel
import com.evdarix.networking.v5.repository.ICredentialsRepository
import io.reactivex.Completable

/**
 * The local logout always runs after the API call ends, whether that call succeeded or failed, so
 * only an error from the local logout fails the returned Completable.
 */
class LogoutUseCase(
    private val credentialsRepository: ICredentialsRepository,
    private val loginRepository: ILoginRepository,
) {

    /**
     * Logs out the member account: an error from the API logout is logged and ignored, then the local logout runs
     */
    fun logoutMemberV5(): Completable = credentialsRepository.logoutFromApi()
        .doOnError(LogoutErrorLogger::invoke).onErrorComplete()// an API failure does not block the local logout
        .doOnComplete { Log.d(SsoLogoutViewModel.TAG, "logout: delete stored value") }
        .andThen(loginRepository.logout());// NB: andThen doesn't chain in parallel
    /**
     * A single stateless instance, passed to doOnError so the error is logged before
     * onErrorComplete swallows it.
     */
    private object LogoutErrorLogger : (Throwable) -> Unit {

        override fun invoke(throwable: Throwable) {
            Log.e(SsoLogoutViewModel.TAG, "logout: logoutFromApi: error: $throwable")
        }
    }
}
