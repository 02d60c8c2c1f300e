/*
 * Pairs a parsed certificate with its root or intermediate kind.
 */
package com.evdarix.letsencrypt

import java.security.cert.Certificate

interface LetsEncryptCertificate {
    fun certificate() : Certificate
    fun type() : CertificateType
}
