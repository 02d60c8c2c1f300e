/*
 * A web view client that turns mailto and tel links into system intents and decides, for each SSL
 * error, whether the load may continue. Both shouldOverrideUrlLoading overloads end in the
 * URL-string version. Only an untrusted-authority error is checked against the optional
 * certificate store. A TrustedChain result proceeds, and any other result cancels the load and
 * calls the overridable no-argument onReceivedSslError hook, which subclasses use to show their
 * own error state.
 */
package com.evdarix.mlks.module.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.app.ShareCompat
import com.evdarix.letsencrypt.rootstore.CertificateValidationState
import com.evdarix.letsencrypt.rootstore.TrustedCertificateStore
import com.evdarix.lib.mlkc.utilities.logger.Log

open class KSWebViewClient(val activity: Activity, val certificateStore: TrustedCertificateStore? = null) : WebViewClient() {

    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {

        // Routes the request form to the string overload, so link handling lives in one place.
        return shouldOverrideUrlLoading(view, request?.url?.toString())
    }

    @SuppressLint("WebViewClientOnReceivedSslError")
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {

        // Only SSL_UNTRUSTED errors are checked against the certificate store; any other error
        // type, or a missing store, counts as UntrustedChain.
        val certAuthorityValidationResult =
            if (error?.primaryError == SslError.SSL_UNTRUSTED) {

                Log.d(TAG, "The certificate authority ${error.certificate.issuedBy.dName} is not trusted")
                certificateStore?.validateSslCertificateChain(error.certificate) ?: CertificateValidationState.UntrustedChain
            } else {

                Log.d(TAG, "SSL error ${error?.primaryError}")
                CertificateValidationState.UntrustedChain
            }

        Log.d(TAG, "The certificate authority validation result is $certAuthorityValidationResult")

        // Only a TrustedChain result lets the load continue; every other validation state takes
        // the cancel branch.
        if (certAuthorityValidationResult is CertificateValidationState.TrustedChain)
            handler?.proceed()
        else {
            super.onReceivedSslError(view, handler, error)
            handler?.cancel()

            Log.e(TAG, "error: $error")

            onReceivedSslError()
        }
    }

    /**
     * Empty by default; subclasses override it to react to a refused certificate.
     */
    open fun onReceivedSslError() {
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

        Uri.parse(url)?.let { mUri ->
            when (mUri.scheme) {
                "mailto" -> {
                    // The chooser opens only when the parsed address has a recipient; a blank
                    // recipient falls through to the default handling.
                    MailTo.parse(mUri.toString())
                        ?.takeUnless { it.to.isBlank() }?.let {
                            ShareCompat.IntentBuilder(activity)
                                .addEmailTo(arrayOf(it.to))
                                .setEmailCc(arrayOf(it.cc))
                                .setSubject(it.subject)
                                .setText(it.body)
                                .setType("message/rfc822")
                                .startChooser()
                            // Returning true consumes the link, so the WebView does not try to
                            // load the mailto URL itself.
                            return true
                        }
                }

                "tel" -> {
                    // Opens the dialer with the number filled in rather than placing the call.
                    Intent(Intent.ACTION_DIAL, mUri).also { activity.startActivity(it) }
                    return true
                }
            }
        }

        // Other schemes, and mailto links without a recipient, keep the WebView's default
        // behaviour.
        return super.shouldOverrideUrlLoading(view, url)
    }

    companion object {

        private val TAG = KSWebViewClient::class.java.simpleName
    }
}
