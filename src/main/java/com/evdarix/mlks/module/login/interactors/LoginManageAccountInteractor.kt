/*
 * Builds the manage-account entry of the login screen. The entry is enabled only when
 * KSConfiguration has a manage-account URL and the auth configuration asks for the entry on the
 * login screen. Its texts come from string resources.
 */
package com.evdarix.mlks.module.login.interactors

import android.content.Context
import com.evdarix.lib.mlkc.model.authentication.IAuthConfiguration
import com.evdarix.mlks.AppResources
import com.evdarix.mlks.config.KSConfiguration
import com.evdarix.mlks.module.login.models.LoginLinkItemModel
import com.evdarix.mlks.module.login.models.LoginSectionItemModel

class LoginManageAccountInteractor(
        val context: Context,
        val configuration: KSConfiguration,
        val authConfiguration: IAuthConfiguration
) {

    val isEnabled: Boolean get() = configuration.memberManageAccountURL() != null
            && authConfiguration.isMemberManageAccountInLogin

    val item: LoginLinkItemModel
        get() {
            val text = context.getString(AppResources.string.member_manage_account_message)
            val buttonText = context.getString(AppResources.string.member_manage_account_button_text)
            return LoginLinkItemModel(text, buttonText)
        }

    val sectionItem: LoginSectionItemModel?
        get() {
            val sectionTitle = context.getString(AppResources.string.member_manage_account_title)
            // A blank title resource gives no section header instead of an empty one.
            return if (sectionTitle.isNotBlank()) LoginSectionItemModel(sectionTitle) else null
        }

    /**
     * Gives an empty string when no URL is configured; isEnabled is also false in that case.
     */
    val url: String get() = configuration.memberManageAccountURL() ?: ""
}
