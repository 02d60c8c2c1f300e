package com.evdarix.letsencrypt.rootstore

import android.net.http.SslCertificate
import com.evdarix.letsencrypt.CertificateType
import com.evdarix.letsencrypt.LetsEncryptCertificateProvider
import com.evdarix.letsencrypt.toX509Certificate
import java.security.cert.CertificateExpiredException
import java.security.cert.CertificateNotYetValidException
import java.security.cert.X509Certificate

/**
 * Walks from the server certificate up through the bundled issuers, found by common name, to a
 * bundled root. Any failure, such as an unknown issuer, a bad signature or a certificate whose
 * resource is empty, gives an untrusted chain.
 */
class TrustedCertificateStoreImpl(
    private val letsEncryptCertificateProvider: LetsEncryptCertificateProvider
) : TrustedCertificateStore {

    override fun validateSslCertificateChain(sslCertificate: SslCertificate): CertificateValidationState {
        return try {
            val certificate = sslCertificate.toX509Certificate()
            certificate.checkValidity()
            validateIssuer(certificate)
        } catch (e: Exception) {
            CertificateValidationState.UntrustedChain
        }
    }

    private tailrec fun validateIssuer(certificate: X509Certificate): CertificateValidationState {
        val issuer = letsEncryptCertificateProvider.findByCname(SslCertificate(certificate).issuedBy.cName)
            ?: return CertificateValidationState.UntrustedChain
        val issuerCertificate = issuer.certificate() as X509Certificate
        certificate.verify(issuerCertificate.publicKey)
        try {
            issuerCertificate.checkValidity()
        } catch (e: CertificateExpiredException) {
            return CertificateValidationState.IssuerExpired
        } catch (e: CertificateNotYetValidException) {
            return CertificateValidationState.IssuerNotYetValid
        }
        return if (issuer.type() == CertificateType.Root) CertificateValidationState.TrustedChain else validateIssuer(issuerCertificate)
    }
}
