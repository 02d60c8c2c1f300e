package com.evdarix.letsencrypt.rootstore

/**
 * Outcome of checking a chain against the Let's Encrypt certificates: trusted, untrusted, or an
 * issuer outside its validity period.
 */
sealed class CertificateValidationState {

    /**
     * Trusted state for Let's Encrypt certificate chain
     */
    object TrustedChain : CertificateValidationState()

    /**
     * Untrusted state for Let's Encrypt certificate chain.
     */
    object UntrustedChain : CertificateValidationState()

    /**
     * The issuer certificate of the chain has expired.
     */
    object IssuerExpired : CertificateValidationState()

    /**
     * The issuer certificate of the chain is not yet valid.
     */
    object IssuerNotYetValid : CertificateValidationState()
}
