package com.evdarix.letsencrypt

/**
 * Holds the type name passed to CertificateFactory.getInstance for X.509 parsing.
 */
class CertificateTypes {

    companion object {

        /**
         * Name of X.509 certificate type. X.509 represents a standard
         * format for public key certificates.
         */
        public const val X509 : String = "X.509"
    }
}
