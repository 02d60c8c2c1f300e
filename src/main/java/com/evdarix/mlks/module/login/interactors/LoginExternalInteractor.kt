/*
 * Builds the external-account entry of the login screen from KSConfiguration. The entry counts as
 * enabled only when an external account URL is configured. Its getters rebuild the link item, the
 * optional section header and the URL string on every access.
 */
package com.evdarix.mlks.module.login.interactors

import android.content.Context
import com.evdarix.mlks.config.KSConfiguration
import com.evdarix.mlks.module.login.models.LoginLinkItemModel
import com.evdarix.mlks.module.login.models.LoginSectionItemModel

class LoginExternalInteractor(
        val context: Context,
        val configuration: KSConfiguration
) {

    val isEnabled: Boolean get() = configuration.memberExternalAccountURL() != null
    fun isButtonEnabled(): Boolean = configuration.memberExternalAccountButtonEnabled()

    val item: LoginLinkItemModel
        get() {
            val text = configuration.memberExternalAccountMessage(context)
            // The button text is empty when the button is disabled, and also when it is enabled
            // but no button text is configured.
            val buttonText = if (isButtonEnabled()) configuration.memberExternalAccountButtonText(context) ?: ""
            else ""
            return LoginLinkItemModel(text, buttonText)
        }

    val sectionItem: LoginSectionItemModel?
        get() {
            val sectionTitle = configuration.memberExternalAccountTitle(context)
            // Without a configured title there is no section header, so null is returned instead
            // of an empty section.
            return if (sectionTitle != null) LoginSectionItemModel(sectionTitle) else null
        }

    /**
     * Gives an empty string in exactly the case where isEnabled is false.
     */
    val url: String get() = configuration.memberExternalAccountURL() ?: ""
}
