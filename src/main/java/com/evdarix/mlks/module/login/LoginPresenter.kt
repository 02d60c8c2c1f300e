/*
 * Builds the login screen as one flat list of item models gathered from five interactors, and
 * attaches click handlers that route to view actions such as opening a URL or the mail client.
 * onViewCreated runs updateView, which reads each section getter and hands the combined list to
 * showLogin. Every getter is a computed property, so flags and items are read from the interactors
 * again on each access. A disabled section yields an empty list and so drops out of the combined
 * result.
 */
package com.evdarix.mlks.module.login

import com.evdarix.mlks.module.abstracts.BasePresenter
import com.evdarix.mlks.module.login.interactors.LoginCouponInteractor
import com.evdarix.mlks.module.login.interactors.LoginExternalInteractor
import com.evdarix.mlks.module.login.interactors.LoginGoogleInteractor
import com.evdarix.mlks.module.login.interactors.LoginMailInteractor
import com.evdarix.mlks.module.login.interactors.LoginSupportInteractor
import com.evdarix.mlks.module.login.models.LoginItemModel

/**
 * The constructor only stores the interactors; no list is built until onViewCreated calls
 * updateView.
 */
class LoginPresenter(view: LoginContract.View,
                     val couponInteractor: LoginCouponInteractor,
                     val externalAccountInteractor: LoginExternalInteractor,
                     val googleInteractor: LoginGoogleInteractor,
                     val loginMailInteractor: LoginMailInteractor,
                     val supportInteractor: LoginSupportInteractor) : BasePresenter<LoginContract.View>(view), LoginContract.Presenter {

    override fun onViewCreated() {
        super.onViewCreated()
        updateView()
    }

    // Update view.
    fun updateView() {
        // The order here sets the on-screen order: mail login, external account, Google, coupon,
        // then support; flatten merges the per-section lists, so an empty section adds nothing.
        val items = listOf(
                loginItem,
                externalAccountItems,
                googleAccount,
                couponItem,
                supportItems
        ).flatten()

        mView.showLogin(items)
    }



    // -- Socle section getters.
    val loginItem: List<LoginItemModel> get() {
        return loginMailInteractor.loginItem.apply {
            // The listener already on the item is captured first so that the replacement can hide
            // the keyboard and then delegate to it; assigning without capturing would lose the
            // original login action.
            val defaultLoginClickListener = loginClickListener
            loginClickListener = { login, password ->
                mView.hideKeyboard()
                defaultLoginClickListener(login, password)
            }
            resetPasswordClickListener = {
                mView.goToUrl(loginMailInteractor.resetPasswordUrl)
            }
        }.run {
            // Wrapped in a list so this section has the same shape as the others for flatten.
            listOf(this)
        }
    }

    val supportItems: List<LoginItemModel> get() {
        return mutableListOf<LoginItemModel>().apply {
            // Each support entry has its own flag; for example, with only the mail flag set the
            // section holds just the mail item, with no header.
            if (supportInteractor.isEnabled) {
                add(supportInteractor.sectionItem)
            }
            if (supportInteractor.isFaqEnabled) {
                add(supportInteractor.faqItem.apply {
                    buttonClickListener = { mView.goToUrl(supportInteractor.faqUrl) }
                })
            }
            if (supportInteractor.isMailEnabled) {
                supportInteractor.mailItem.buttonClickListener = { mView.goToMailClient() }
                add(supportInteractor.mailItem)
            }
        }
    }

    // -- Common section getters.
    val externalAccountItems: List<LoginItemModel> get() {
        return if (externalAccountInteractor.isEnabled) {
            // listOfNotNull drops a null section header but keeps the account item.
            listOfNotNull(
                    externalAccountInteractor.sectionItem,
                    externalAccountInteractor.item.apply {
                        buttonClickListener = { mView.goToUrl(externalAccountInteractor.url) }
                    }
            )
        } else {
            listOf()
        }
    }

    val couponItem: List<LoginItemModel> get() {
        return if (couponInteractor.isEnabled) {
            listOfNotNull(couponInteractor.item.apply {
                buttonClickListener = { mView.goToUrl(couponInteractor.url) }
            })
        } else {
            listOf()
        }
    }

    // -- Google section getters.
    val googleAccount: List<LoginItemModel> get() {
        return mutableListOf<LoginItemModel>().apply {
            // The header appears when either Google feature is on; for example, selection off and
            // restore allowed gives the header plus the restore item.
            if (googleInteractor.isAccountSelectionEnabled || googleInteractor.isRestorePurchasesAllowed) {
                add(googleInteractor.accountSelectionSectionItem)
            }
            if (googleInteractor.isAccountSelectionEnabled) {
                add(googleInteractor.selectAccountItem.apply {
                    buttonClickListener = { mView.showAccountSelection() }
                })
            }
            if (googleInteractor.isRestorePurchasesAllowed) {
                // Only the selection item gets a click listener here; the restore item is added as
                // the interactor returns it.
                add(googleInteractor.restorePurchasesItem)
            }
        }
    }
}
