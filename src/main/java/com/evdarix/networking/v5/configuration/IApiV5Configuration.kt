package com.evdarix.networking.v5.configuration

/**
 * The V5 API's hosts, its OAuth2 client and its redirects.
 */
interface IApiV5Configuration {
    fun v5AuthBaseUrl(): String
    fun v5AuthRedirectUri(): String
    fun v5BaseUrl(): String
    fun v5LoginRedirectUri(): String?

    /** The value of the branch header, or null to send none. */
    fun branchHeader(): String?

    val clientId: String?
    val clientSecret: String?
    val deviceDatabaseMid: String?
    val memberDatabaseMid: String?
}
