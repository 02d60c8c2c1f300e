/*
 * Makes sure TLS 1.2 is available by checking the default SSLContext and, only when that protocol
 * is missing, asking Google Play services to install an updated security provider. Failures are
 * absorbed rather than thrown, so the caller continues either way.
 */
package com.evdarix.lib.mlkc.utilities.general

import android.content.Context

import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller

import okhttp3.TlsVersion

import javax.net.ssl.SSLContext

/**
 * When TLSv1.2 is not supported by the default SSL context,
 * this function tries to enable it by updating the security provider
 */
class SSLUtils {
    companion object {
        fun updateSupportedSSlProtocolsIfNeeded(ctx: Context) {
            val context = SSLContext.getDefault()
            val supportedSSLParameters = context.supportedSSLParameters
            val protocols = supportedSSLParameters.protocols
            // Compares against "TLSv1.2", the Java protocol name held by OkHttp's
            // TlsVersion.TLS_1_2.
            if (!protocols.asList().contains(TlsVersion.TLS_1_2.javaName)) {
                try {
                    ProviderInstaller.installIfNeeded(ctx)
                } catch (e: GooglePlayServicesRepairableException) {
                    // A repairable Play services problem is shown to the user as a system
                    // notification, using the status code carried by the exception.
                    val apiAvailability = GoogleApiAvailability.getInstance()
                    apiAvailability.showErrorNotification(ctx, e.getConnectionStatusCode())
                    return
                } catch (e: GooglePlayServicesNotAvailableException) {
                    return
                }
            }
        }
    }

}
