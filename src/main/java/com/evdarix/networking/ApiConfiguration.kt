/*
 * Supplies default connection settings: URLs come from build-time constants, while credentials,
 * the branch header and the kiosk and database identifiers default to null for subclasses to
 * override. The business identifier falls back to the point-of-sale one, so overriding only
 * kioskPointOfSaleMid sets both.
 */
package com.evdarix.networking

open class ApiConfiguration : IApiConfiguration {
    override fun v5AuthBaseUrl() : String = BuildConfig.V5_BASE_AUTH_URL
    override fun v5AuthRedirectUri() : String = BuildConfig.V5_AUTH_REDIRECT_URI
    override val clientId: String? get() = null
    override val clientSecret: String? get() = null

    override fun v5BaseUrl() : String = BuildConfig.V5_BASE_URL

    override fun v5LoginRedirectUri() : String? = BuildConfig.V5_LOGIN_REDIRECT_URI

    override fun branchHeader() : String? = null

    override val kioskBasicAuth : String? get() = null

    override val kioskPointOfSaleMid : String? get() = null
    override val kioskBusinessMid : String? get() = kioskPointOfSaleMid

    override val deviceDatabaseMid : String? get() = null
    override val memberDatabaseMid : String? get() = null
}
