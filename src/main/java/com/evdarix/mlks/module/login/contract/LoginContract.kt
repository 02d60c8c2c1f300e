/*
 * Defines the login screen's view actions (showing items, navigation, keyboard, purchases and
 * account selection) and the presenter's login-click entry point, on top of the shared base
 * contracts.
 */
package com.evdarix.mlks.module.login.contract

import com.evdarix.mlks.module.abstracts.BaseContract
import com.evdarix.mlks.module.login.models.LoginItemModel

interface LoginContract {
    interface View : BaseContract.View {
        fun showLogin(loginItemsModels: List<LoginItemModel>)
        fun hideKeyboard()
        fun goToMailClient()
        fun goToSsoLogin()
        fun goToUrl(url: String)
        fun restorePurchase()
        fun showAccountSelection()
    }

    interface Presenter : BaseContract.Presenter {
        /**
         * Either argument may be null.
         */
        fun onLoginClicked(identifier: String?, password: String?)
    }
}
