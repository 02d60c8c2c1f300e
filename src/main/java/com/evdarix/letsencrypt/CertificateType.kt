/*
 * Marks a certificate as either a root or an intermediate authority.
 */
package com.evdarix.letsencrypt

sealed class CertificateType {
    object Root : CertificateType()
    object Intermediate : CertificateType()
}
