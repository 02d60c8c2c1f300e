package com.evdarix.letsencrypt.rootstore

import android.net.http.SslCertificate

/**
 * Checks a server certificate that the system does not trust against the bundled Let's Encrypt
 * certificates.
 */
interface TrustedCertificateStore {
    fun validateSslCertificateChain(sslCertificate: SslCertificate) : CertificateValidationState
}
