/*
 * Declares both sides of an SSO login screen. The View reacts to login start, success, result URIs
 * and errors. The ViewModel supplies the login form URL as a Single and handles the returned
 * result URI as a Completable.
 */
package com.evdarix.mlks.module.login.contract

import android.net.Uri
import com.evdarix.mlks.module.abstracts.BaseContract
import io.reactivex.Completable
import io.reactivex.Single

interface SsoLoginContract {

    interface View : BaseContract.View {

        fun onLoginStart(externalParameters: String? = null)
        fun onLoginSucceed()
        fun openUrl(url: String)
        fun onLoginResult(resultUri: Uri?)
        fun onCancelClicked()
        fun goToBack()
        fun showLoading()
        fun showErrorMessage(throwable: Throwable)
    }

    interface ViewModel {

        fun getLoginFormUrl(externalParameters: String? = null): Single<String>
        fun onLoginResult(resultUri: Uri?): Completable
    }
}
