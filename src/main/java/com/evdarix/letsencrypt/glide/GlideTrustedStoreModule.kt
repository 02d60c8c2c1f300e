/*
 * Makes Glide load every GlideUrl through an OkHttp client. On API 25 and below, that client
 * trusts the two ISRG roots as well as the platform's certificates. On newer versions it keeps
 * OkHttp's default TLS setup. If building the custom trust throws, the module logs the error, runs
 * the base registration and returns without replacing the loader.
 */
package com.evdarix.letsencrypt.glide

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.evdarix.letsencrypt.rootstore.IsrgRootX1
import com.evdarix.letsencrypt.rootstore.IsrgRootX2
import java.io.InputStream
import java.security.cert.X509Certificate
import okhttp3.OkHttpClient
import okhttp3.tls.HandshakeCertificates

@GlideModule
class GlideTrustedStoreModule : AppGlideModule() {

    companion object {
        private val logTag : String = GlideTrustedStoreModule::class.java.simpleName
    }

    @SuppressLint("CheckResult")
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        val okHttpClientBuilder = OkHttpClient.Builder()
        // For example, API 25 (N_MR1) takes this branch, while API 26 skips it and gets a plain
        // OkHttp client.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            try {
                Log.d(logTag, "Registering OkHttp-based ModelLoader for GlideUrl")

                // Handle Let's Encrypt Certificate Authority for Android SDK <= 25
                val isrgRootX1 = IsrgRootX1(context)
                val isrgRootX2 = IsrgRootX2(context)

                // certificate() reads and parses each raw resource here, so a missing or bad
                // resource throws inside the try. Platform certificates are kept alongside the
                // roots, so chains trusted by the device still validate.
                val handshakeCertificates = HandshakeCertificates.Builder()
                    // ISRG Root X1 CA certificate
                    .addTrustedCertificate(isrgRootX1.certificate() as X509Certificate)
                    // ISRG Root X2 CA certificate
                    .addTrustedCertificate(isrgRootX2.certificate() as X509Certificate)
                    // Add default platform certificates
                    .addPlatformTrustedCertificates()
                    .build()

                // The socket factory and trust manager come from the same HandshakeCertificates,
                // so they stay consistent with each other.
                okHttpClientBuilder.sslSocketFactory(
                    handshakeCertificates.sslSocketFactory(),
                    handshakeCertificates.trustManager
                )
            } catch (t: Throwable) {
                Log.d(logTag, "Error registering GlideModule for GlideUrl: $t")
                super.registerComponents(context, glide, registry)
                return
            }
        }

        // replace, not append, so every GlideUrl request goes through this client instead of
        // competing with another loader.
        registry.replace(
            GlideUrl::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(okHttpClientBuilder.build())
        )
    }
}
