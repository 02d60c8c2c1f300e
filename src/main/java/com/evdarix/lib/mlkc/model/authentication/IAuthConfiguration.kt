/*
 * Declares the login settings a consumer can read: an on/off flag, the login method, a
 * manage-account flag, and nullable URLs and texts for login and external accounts.
 */
package com.evdarix.lib.mlkc.model.authentication

interface IAuthConfiguration {
    val isFeatureEnabled: Boolean

    val loginMethod: LoginMethod

    val forgotPasswordUrl: String?

    val isMemberManageAccountInLogin: Boolean

    val memberManageAccountURL: String?

    val loginTitle: String?

    val loginDescription: String?

    val loginEmailHint: String?

    val loginPasswordHint: String?

    val externalAccountUrl: String?

    val externalAccountTitle: String?

    val externalAccountDescription: String?

    val externalAccountButtonText: String?
}
