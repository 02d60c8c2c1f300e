/*
 * Declares the View and ViewModel sides of an SSO logout screen, which mirror the login contract
 * and add a logout path for when the session has expired.
 */
package com.evdarix.mlks.module.login.contract

import android.net.Uri
import io.reactivex.Completable
import io.reactivex.Single

interface SsoLogoutContract {

    interface View {

        fun onLogoutStart()
        fun onLogoutSucceed()
        fun openUrl(url: String)
        fun onLogoutResult(resultUri: Uri?)
        fun onCancelClicked()
        fun goToBack()
        fun showLoading()
        fun showErrorMessage(throwable: Throwable)
    }

    interface ViewModel {

        fun getLogoutFormUrl(): Single<String>
        /**
         * The result arrives as a success flag, whereas the login contract passes the result URI.
         */
        fun onLogoutResult(hasSucceed: Boolean): Completable
        fun logoutOnSessionExpired(throwable: Throwable): Completable
    }
}
