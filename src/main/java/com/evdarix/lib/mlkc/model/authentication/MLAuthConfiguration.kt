/*
 * Supplies a default for every auth setting: the feature is off, the login method is
 * LOGIN_PASSWORD_V4, both flags are false and every nullable URL or text is null.
 */
package com.evdarix.lib.mlkc.model.authentication

/**
 * Declared open with getter-only properties, so a subclass can override just the values it needs
 * and inherit these defaults for the rest.
 */
open class MLAuthConfiguration : IAuthConfiguration {
    override val isFeatureEnabled: Boolean
        get() = false
    override val loginMethod: LoginMethod
        get() = LoginMethod.LOGIN_PASSWORD_V4
    override val forgotPasswordUrl: String?
        get() = null
    override val isMemberManageAccountInLogin: Boolean
        get() = false
    override val memberManageAccountURL: String?
        get() = null
    override val loginTitle: String?
        get() = null
    override val loginDescription: String?
        get() = null
    override val loginEmailHint: String?
        get() = null
    override val loginPasswordHint: String?
        get() = null
    override val externalAccountUrl: String?
        get() = null
    override val externalAccountTitle: String?
        get() = null
    override val externalAccountDescription: String?
        get() = null
    override val externalAccountButtonText: String?
        get() = null
}
