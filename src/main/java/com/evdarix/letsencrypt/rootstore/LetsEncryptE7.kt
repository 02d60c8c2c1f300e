/*
 * Gives one bundled CA certificate, parsed from a raw resource and typed as an intermediate, so
 * that a chain walk such as TrustedCertificateStoreImpl's carries on to its issuer.
 */
package com.evdarix.letsencrypt.rootstore

import android.content.Context
import com.evdarix.letsencrypt.CertificateType
import com.evdarix.letsencrypt.CertificateTypes
import com.evdarix.letsencrypt.LetsEncryptCertificate
import com.evdarix.letsencrypt.R
import java.security.cert.Certificate
import java.security.cert.CertificateFactory

/**
 * LetsEncrypt E7 CA certificate.
 */
class LetsEncryptE7(private val context: Context) : LetsEncryptCertificate {

    /**
     * Parsed as X.509 on first access only and then reused; the stream is closed after parsing,
     * and a failure throws to the caller.
     */
    private val certificateLazy : Lazy<Certificate> = lazy {
        val certificateFactory = CertificateFactory.getInstance(CertificateTypes.X509)
        context.resources.openRawResource(
            R.raw.lets_encrypt_e7
        ).use { certificateFactory.generateCertificate(it) }
    }

    private fun loadCertificate() : Certificate {
        return certificateLazy.value
    }

    override fun certificate(): Certificate {
        return loadCertificate()
    }

    override fun type(): CertificateType {
        return CertificateType.Intermediate
    }
}
