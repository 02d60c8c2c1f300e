package com.evdarix.lib.mlkc.model.legal

/**
 * The URLs of the legal pages; null when the app has none.
 */
interface ILegalConfiguration {

    fun legalNoticeUrl(): String?

    fun privacyPolicyUrl(): String?

    fun termsOfUseUrl(): String?

    fun termsOfSaleUrl(): String?

    fun hasAtLeastOneLink(): Boolean
}
