/*
 * Routes the home screen's legal links to in-app pages. Each of the four goTo methods pairs a
 * title string resource with a URL read from the legal configuration and passes both, with the
 * bottom-menu flag, to openUrlInApp. That method hands them to the root activity only when the URL
 * is non-empty.
 */
package com.evdarix.mlks.module.home.routers

import androidx.annotation.StringRes
import com.evdarix.lib.mlkc.model.legal.ILegalConfiguration
import com.evdarix.lib.mlkc.utilities.logger.Log
import com.evdarix.mlks.AppResources
import com.evdarix.mlks.core.KSRootActivity
import com.evdarix.mlks.module.home.HomeContract

class HomeLegalRouter(val rootActivity: KSRootActivity,
                      val legalConfiguration: ILegalConfiguration) : HomeContract.LegalRouter {
    companion object {
        val TAG = HomeLegalRouter::class.java.simpleName
    }

    override fun goToLegalNotice(fromBottomMenu: Boolean) {
        openUrlInApp(
                fromBottomMenu,
                AppResources.string.ks_legal_notice_title,
                legalConfiguration.legalNoticeUrl()
        )
    }

    override fun goToTermsOfSale(fromBottomMenu: Boolean) {
        openUrlInApp(
                fromBottomMenu,
                AppResources.string.ks_terms_of_sale_title,
                legalConfiguration.termsOfSaleUrl()
        )
    }

    override fun goToTermsOfUse(fromBottomMenu: Boolean) {
        openUrlInApp(
                fromBottomMenu,
                AppResources.string.ks_terms_of_use_title,
                legalConfiguration.termsOfUseUrl()
        )
    }

    override fun goToPrivacyPolicy(fromBottomMenu: Boolean) {
        openUrlInApp(
                fromBottomMenu,
                AppResources.string.ks_privacy_policy_title,
                legalConfiguration.privacyPolicyUrl()
        )
    }

    /**
     * Opens the provided [url] in the app, or only logs it when it is null or empty
     */
    fun openUrlInApp(fromBottomMenu: Boolean, @StringRes titleResId: Int, url: String?) {
        // The negated isNullOrEmpty check smart-casts url to a non-null String inside this branch.
        if (!url.isNullOrEmpty()) {
            rootActivity.openUrlInApp(fromBottomMenu, titleResId, url)
        } else {
            // The user gets no feedback here: only a debug log line is written, with the null or
            // empty value interpolated.
            Log.d(TAG, "openUrlInApp: can't open the following url: $url (could be empty)")
        }
    }
}
