/*
 * Builds the login screen's list and routes its clicks. Each interactor supplies items and enable
 * flags. The getters attach click lambdas to those items, and the lambdas call back into the view
 * or into onLoginClicked. updateView joins the groups in a fixed order and hands them to the view.
 * The getters rebuild their lists and overwrite listeners on every access, and onViewCreated
 * triggers the first build.
 */
package com.evdarix.mlks.module.login.presenter

import com.evdarix.lib.mlkc.model.authentication.LoginMethod
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.mlks.module.abstracts.BasePresenter
import com.evdarix.mlks.module.login.contract.LoginContract
import com.evdarix.mlks.module.login.interactors.LoginExternalInteractor
import com.evdarix.mlks.module.login.interactors.LoginGoogleInteractor
import com.evdarix.mlks.module.login.interactors.LoginMailInteractor
import com.evdarix.mlks.module.login.interactors.LoginManageAccountInteractor
import com.evdarix.mlks.module.login.interactors.LoginSupportInteractor
import com.evdarix.mlks.module.login.models.LoginItemModel

class LoginPresenter(
        view: LoginContract.View,
        val externalAccountInteractor: LoginExternalInteractor,
        val manageAccountInteractor: LoginManageAccountInteractor,
        val googleInteractor: LoginGoogleInteractor,
        val loginInteractor: LoginMailInteractor,
        val supportInteractor: LoginSupportInteractor
) : BasePresenter<LoginContract.View>(view), LoginContract.Presenter {

    /**
     * Hides the keyboard, then picks the call from the interactor's current login method, turning
     * null inputs into empty strings. Example: with SUBSCRIBER_NUMBER_V4, identifier "123" and a
     * null password, it calls loginWithSubscriberNumberV4("123") and ignores the password.
     */
    override fun onLoginClicked(identifier: String?, password: String?) {
        mView.hideKeyboard()
        val loginMethod = loginInteractor.loginMethod
        when (loginMethod) {
            LoginMethod.LOGIN_PASSWORD_V4 ->
                loginInteractor.loginWithPasswordV4(identifier ?: "", password ?: "")
            LoginMethod.LOGIN_PASSWORD_V5 ->
                loginInteractor.loginWithPasswordV5(identifier ?: "", password ?: "")
            LoginMethod.SUBSCRIBER_NUMBER_V4 ->
                loginInteractor.loginWithSubscriberNumberV4(identifier ?: "")
            // OAuth2 ignores both inputs and hands off to the view's SSO flow.
            LoginMethod.OAUTH2_V5 ->
                mView.goToSsoLogin()
            else -> {
                // Any other method only logs under TAG, and no login starts.
                Log.d(TAG, "onLoginClicked: unknown login method: $loginMethod")
            }
        }
    }

    override fun onViewCreated() {
        super.onViewCreated()
        // Runs after the base class's handling and gives the view its first list.
        updateView()
    }

    /**
     * Empty when disabled. Otherwise it holds the section item, if non-null, followed by the link
     * item. The URL is read when the button is tapped, not when the list is built.
     */
    val externalAccountItems: List<LoginItemModel>
        get() = if (externalAccountInteractor.isEnabled) {
            val sectionItem = externalAccountInteractor.sectionItem
            val item = externalAccountInteractor.item
            item.buttonClickListener = {
                mView.goToUrl(externalAccountInteractor.url)
            }
            listOfNotNull(sectionItem, item)
        } else {
            emptyList()
        }

    val googleAccount: List<LoginItemModel>
        get() {
            val result = mutableListOf<LoginItemModel>()
            // The header appears if either flag is set, so account selection alone yields a
            // one-item list holding only the header.
            if (googleInteractor.isAccountSelectionEnabled || googleInteractor.isRestorePurchasesAllowed) {
                result.add(googleInteractor.accountSelectionSectionItem)
            }
            if (googleInteractor.isRestorePurchasesAllowed) {
                val restorePurchasesItem = googleInteractor.restorePurchasesItem
                restorePurchasesItem.buttonClickListener = {
                    mView.restorePurchase()
                }
                result.add(restorePurchasesItem)
            }
            return result
        }

    /**
     * Always exactly one entry. The form's login callback loops back into onLoginClicked, so it
     * goes through the same method dispatch.
     */
    val loginItem: List<LoginItemModel>
        get() {
            val loginItem = loginInteractor.loginItem
            loginItem.loginClickListener = { identifier, password ->
                onLoginClicked(identifier, password)
            }
            // The string the form passes is ignored. The reset URL is fetched from the interactor
            // at tap time.
            loginItem.resetPasswordClickListener = {
                mView.goToUrl(loginInteractor.resetPasswordUrl)
            }
            return listOf(loginItem)
        }

    /**
     * Same shape as externalAccountItems: empty when disabled, otherwise an optional section item
     * plus a link item that opens the manage-account URL at tap time.
     */
    val manageAccountItems: List<LoginItemModel>
        get() = if (manageAccountInteractor.isEnabled) {
            val sectionItem = manageAccountInteractor.sectionItem
            val item = manageAccountInteractor.item
            item.buttonClickListener = {
                mView.goToUrl(manageAccountInteractor.url)
            }
            listOfNotNull(sectionItem, item)
        } else {
            emptyList()
        }

    val supportItems: List<LoginItemModel>
        get() {
            val result = mutableListOf<LoginItemModel>()
            // The header depends only on isEnabled, while the FAQ and mail entries follow their
            // own flags, so they can appear with no header.
            if (supportInteractor.isEnabled) {
                result.add(supportInteractor.sectionItem)
            }
            if (supportInteractor.isFaqEnabled) {
                val faqItem = supportInteractor.faqItem
                faqItem.buttonClickListener = {
                    mView.goToUrl(supportInteractor.faqUrl)
                }
                result.add(faqItem)
            }
            if (supportInteractor.isMailEnabled) {
                // A mail tap opens the device mail client through the view rather than a URL.
                supportInteractor.mailItem.buttonClickListener = {
                    mView.goToMailClient()
                }
                result.add(supportInteractor.mailItem)
            }
            return result
        }

    /**
     * Joins the groups in display order: login form, external account, Google, manage account,
     * support. Every call re-reads the interactor flags and reassigns listeners, so calling it
     * again reflects changed flags.
     */
    fun updateView() {
        val items = listOf<List<LoginItemModel>>(
                loginItem,
                externalAccountItems,
                googleAccount,
                manageAccountItems,
                supportItems
        ).flatten()
        mView.showLogin(items)
    }

    companion object {
        /**
         * Simple class name, used as the log tag in onLoginClicked.
         */
        val TAG: String = LoginPresenter::class.java.simpleName
    }

}
