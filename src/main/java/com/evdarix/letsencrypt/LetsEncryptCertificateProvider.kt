/*
 * Lists the known certificates and looks one up by common name.
 */
package com.evdarix.letsencrypt

interface LetsEncryptCertificateProvider {

    fun certificates() : List<LetsEncryptCertificate>

    fun findByCname(cname: String) : LetsEncryptCertificate?
}
