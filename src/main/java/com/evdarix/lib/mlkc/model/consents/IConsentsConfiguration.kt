package com.evdarix.lib.mlkc.model.consents

interface IConsentsConfiguration {

    fun isConsentEnabled(): Boolean

    /**
     * True when the audience measurement is exempted from consent.
     */
    fun isExemptModeEnabled(): Boolean
}
