package com.evdarix.lib.mlkc.utilities.general;

import android.util.Base64;

import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the member passwords that older versions stored obfuscated: AES/CBC/PKCS5Padding on Base64
 * text, with the key and IV of the app's resources.
 */
public final class KCObfuscator {

    private KCObfuscator() {
    }

    /**
     * @return the clear text, or null when the key, the IV or the text does not decrypt.
     */
    public static @Nullable String decrypt(final String key, final String iv, final String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
