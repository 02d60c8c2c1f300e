/*
 * Converts an Android SslCertificate into an X509Certificate.
 */
package com.evdarix.letsencrypt

import android.net.http.SslCertificate
import java.io.ByteArrayInputStream
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

fun SslCertificate.toX509Certificate() : X509Certificate {
    // The certificate's encoded bytes are only reachable through its saved Bundle, so they are
    // read back from it and re-parsed with an X.509 factory.
    val sslCertificateBundle = SslCertificate.saveState(this)
    val certInByteArray = sslCertificateBundle.getByteArray("x509-certificate")
    val certificateFactory = CertificateFactory.getInstance(CertificateTypes.X509)
    val certificate = certificateFactory.generateCertificate(
        certInByteArray?.let { ByteArrayInputStream(it) }
    )
    return certificate as X509Certificate
}
