/*
 * Builds the support section of the login screen, which holds an FAQ link and a contact-by-mail
 * button. The section is enabled when either of them is available. Each link item has no message
 * text, only a button label from resources.
 */
package com.evdarix.mlks.module.login.interactors

import android.content.Context
import com.evdarix.mlks.AppResources
import com.evdarix.mlks.config.KSConfiguration
import com.evdarix.mlks.module.login.models.LoginLinkItemModel
import com.evdarix.mlks.module.login.models.LoginSectionItemModel

class LoginSupportInteractor(
        val context: Context,
        val configuration: KSConfiguration
) {

    val isEnabled: Boolean get() = isFaqEnabled || isMailEnabled

    val isFaqEnabled: Boolean get() = configuration.memberLoginFaqUrl() != null

    /**
     * Mail support needs both the contact-button flag and a configured support receiver; either
     * one alone is not enough.
     */
    val isMailEnabled: Boolean get() = configuration.memberLoginContactButton()
            && configuration.aboutContactSupportReceiver() != null

    val sectionItem: LoginSectionItemModel
        get() {
            val sectionTitle = context.getString(AppResources.string.ks_login_support_section)
            return LoginSectionItemModel(sectionTitle)
        }

    val faqItem: LoginLinkItemModel
        get() {
            val buttonText = context.getString(AppResources.string.ks_login_support_faq_button)
            return LoginLinkItemModel(null, buttonText)
        }

    val mailItem: LoginLinkItemModel
        get() {
            val buttonText = context.getString(AppResources.string.ks_login_support_mail_button)
            return LoginLinkItemModel(null, buttonText)
        }

    /**
     * Gives an empty string when no FAQ URL is set, which is exactly when isFaqEnabled is false.
     */
    val faqUrl: String get() = configuration.memberLoginFaqUrl() ?: ""
}
