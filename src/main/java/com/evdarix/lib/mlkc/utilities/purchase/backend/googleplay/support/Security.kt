package com.evdarix.lib.mlkc.utilities.purchase.backend.googleplay.support

import android.util.Base64
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/** Licence check of Google Play purchases. */
object Security {
    /**
     * True only when signature (base64) is a SHA1withRSA signature of signedData made with the
     * private half of base64PublicKey (an X.509 RSA key in base64). Any missing or malformed input
     * gives false.
     */
    fun verifyPurchase(base64PublicKey: String?, signedData: String?, signature: String?): Boolean {
        if (base64PublicKey.isNullOrEmpty() || signedData == null || signature.isNullOrEmpty()) return false
        return try {
            val key = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)))
            Signature.getInstance("SHA1withRSA").run {
                initVerify(key)
                update(signedData.toByteArray())
                verify(Base64.decode(signature, Base64.DEFAULT))
            }
        } catch (e: Exception) {
            false
        }
    }
}
