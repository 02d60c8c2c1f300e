/*
 * Drives the email or subscriber-number login form by deciding which fields to show from the
 * configured LoginMethod and then running the login. V4 logins delegate to loginMember with the
 * root activity. V5 login runs LoginUseCase in an RxJava chain that brackets the call with
 * AUTHENTICATE_MEMBER started and succeeded events on RemoteV4Repository and emits an error event
 * on failure. After any failure, including blank input, the user sees the same
 * authentication-failure popup.
 */
package com.evdarix.mlks.module.login.interactors

import android.annotation.SuppressLint
import com.evdarix.dependencyinjection.repository.remoteV4.RemoteV4Repository
import com.evdarix.lib.mlkc.model.authentication.IAuthConfiguration
import com.evdarix.lib.mlkc.model.authentication.LoginMethod
import com.evdarix.lib.mlkc.operations.base.KCOperation
import com.evdarix.lib.mlkc.operations.base.KcOperationStatus
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.mlks.AppResources
import com.evdarix.mlks.core.KSRootActivity
import com.evdarix.mlks.module.login.models.LoginMailItemModel
import com.evdarix.mlks.module.login.usecase.LoginUseCase
import com.evdarix.mlks.utils.loginMember
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class LoginMailInteractor(
        val rootActivity: KSRootActivity,
        private val authConfiguration: IAuthConfiguration,
        private val loginUseCase: LoginUseCase
) {

    val TAG = LoginMailInteractor::class.java.simpleName

    val loginMethod: LoginMethod get() = authConfiguration.loginMethod

    /**
     * Both V4 and V5 password methods show the password field; any other method, such as
     * OAUTH2_V5, hides it.
     */
    fun isPasswordEnabled(): Boolean = authConfiguration.loginMethod == LoginMethod.LOGIN_PASSWORD_V4
            || authConfiguration.loginMethod == LoginMethod.LOGIN_PASSWORD_V5

    fun isResetPasswordEnabled(): Boolean = authConfiguration.forgotPasswordUrl != null

    val resetPasswordUrl: String get() = authConfiguration.forgotPasswordUrl ?: ""

    val loginItem: LoginMailItemModel get() {
        // The mail and subscriber-number fields follow the same rule: both are hidden only for
        // OAUTH2_V5 and shown for every other method.
        val isMailEnabled =
            authConfiguration.loginMethod != LoginMethod.OAUTH2_V5
        val isSubscriberNumberEnabled =
            authConfiguration.loginMethod != LoginMethod.OAUTH2_V5
        return LoginMailItemModel(
                isMailEnabled,
                isSubscriberNumberEnabled,
                isPasswordEnabled(),
                isResetPasswordEnabled()
        )
    }

    fun loginWithSubscriberNumberV4(identifier: String) {
        // A subscriber-number login goes through the V4 password path with an empty password.
        loginMember(rootActivity, identifier, "")
    }

    fun loginWithPasswordV4(identifier: String, password: String) {
        loginMember(rootActivity, identifier, password)
    }

    @SuppressLint("CheckResult")
    fun loginWithPasswordV5(
        login: String,
        password: String
    ) {
        // Blank input stops here with the failure popup, so no event is emitted and no request is
        // made.
        if (login.isBlank() || password.isBlank()) {
            rootActivity.showMessage(rootActivity.getString(AppResources.string.ks_core_popup_error_title),
                rootActivity.getString(AppResources.string.ks_core_popup_fail_authentication_text))
            return
        }

        // STARTED is emitted before the use case runs, and SUCCEEDED is emitted only after it
        // completes. Any error in the chain, including one from emitting an event, is reported
        // through emitError and then rethrown, so the subscriber below still receives it. The work
        // runs on the io scheduler and the result is delivered on the main thread.
        RemoteV4Repository
                .emitEvent(KCOperation.AUTHENTICATE_MEMBER, KcOperationStatus.STARTED)
                .andThen(loginUseCase.loginMemberV5(login, password))
                .andThen(RemoteV4Repository.emitEvent(KCOperation.AUTHENTICATE_MEMBER, KcOperationStatus.SUCCEEDED))
                .onErrorResumeNext { throwable ->
                    RemoteV4Repository.emitError(KCOperation.AUTHENTICATE_MEMBER, throwable)
                            .andThen(Completable.error(throwable))
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, object : (Throwable) -> Unit {
                    // This runs on the main thread because of observeOn, so the popup can be shown
                    // directly. An HttpException logs its status code, message and response; any
                    // other exception logs only its message.
                    override fun invoke(e: Throwable) {
                        if (e is HttpException) {
                            Log.e("Login failed with HttpException", "code :: ${e.code()}" +
                                    "  || message :: ${e.message()} || response :: ${e.response()}")
                        } else {
                            Log.e("Login failed with Exception", "message :: ${e.message}")
                        }
                        rootActivity.showMessage(
                                AppResources.string.ks_core_popup_error_title,
                                AppResources.string.ks_core_popup_fail_authentication_text)
                    }

                })
    }

}
