/*
 * Serves a fixed certificate set in the set's iteration order.
 */
package com.evdarix.letsencrypt

import android.net.http.SslCertificate
import java.security.cert.X509Certificate

class LetsEncryptCertificateProviderImpl(
    private val certificates: Set<LetsEncryptCertificate>
) : LetsEncryptCertificateProvider {

    override fun certificates(): List<LetsEncryptCertificate> {
        return certificates.toList()
    }

    override fun findByCname(cname: String): LetsEncryptCertificate? {
        // Parses each certificate in turn and stops at the first whose subject common name equals
        // cname. It returns null when none match. The cast assumes every entry is X.509.
        return certificates
            .asSequence()
            .filter { certificate ->
                SslCertificate(certificate.certificate() as X509Certificate).issuedTo.cName == cname
            }
            .firstOrNull()
    }
}
