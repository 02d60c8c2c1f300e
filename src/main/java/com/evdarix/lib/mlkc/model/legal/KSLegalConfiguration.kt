/*
 * Default legal-links configuration that returns no URL for any of the four documents; subclasses
 * override single getters, and hasAtLeastOneLink reflects their results.
 */
package com.evdarix.lib.mlkc.model.legal

open class KSLegalConfiguration : ILegalConfiguration {

    override fun legalNoticeUrl(): String? {
        return null
    }

    override fun privacyPolicyUrl(): String? {
        return null
    }

    override fun termsOfUseUrl(): String? {
        return null
    }

    override fun termsOfSaleUrl(): String? {
        return null
    }

    /**
     * Null and empty both count as absent, but a whitespace-only URL still counts as a link.
     */
    override fun hasAtLeastOneLink(): Boolean {
        return legalNoticeUrl().isNullOrEmpty().not() ||
                privacyPolicyUrl().isNullOrEmpty().not() ||
                termsOfUseUrl().isNullOrEmpty().not() ||
                termsOfSaleUrl().isNullOrEmpty().not()
    }

}
