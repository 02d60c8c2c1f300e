/*
 * Supplies the purchase-restore and account-selection entries of the login screen. Two
 * KSConfiguration flags decide whether each entry applies. The item getters build link and section
 * models from string resources on each access, so the text follows the current locale of the
 * context.
 */
package com.evdarix.mlks.module.login.interactors

import android.content.Context
import com.evdarix.mlks.AppResources
import com.evdarix.mlks.config.KSConfiguration
import com.evdarix.mlks.core.KSRootActivity
import com.evdarix.mlks.module.login.models.LoginLinkItemModel
import com.evdarix.mlks.module.login.models.LoginSectionItemModel

class LoginGoogleInteractor(
		val context: Context,
		val rootActivity: KSRootActivity,
		val configuration: KSConfiguration
) {

	val isRestorePurchasesAllowed: Boolean
		get() = configuration.kioskAllowPurchasesRestore()

	val isAccountSelectionEnabled: Boolean
		get() = configuration.kioskEnableAccountSelection()

	val restorePurchasesItem: LoginLinkItemModel
		get() {
			val text = context.getString(AppResources.string.ks_account_login_restore_text)
			val button = context.getString(AppResources.string.ks_purchases_restore)
			return LoginLinkItemModel(text, button)
		}

	val selectAccountItem: LoginLinkItemModel
		get() {
			// Uses the same message text as restorePurchasesItem; only the button label differs.
			val text = context.getString(AppResources.string.ks_account_login_restore_text)
			val button = context.getString(AppResources.string.ks_account_login_restore_button_text)
			return LoginLinkItemModel(text, button)
		}

	val accountSelectionSectionItem: LoginSectionItemModel
		get() {
			val title = context.getString(AppResources.string.ks_account_login_restore_title)
			return LoginSectionItemModel(title)
		}
}
