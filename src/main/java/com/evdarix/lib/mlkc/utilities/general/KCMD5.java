/*
 * Hashes a string's UTF-8 bytes with MD5 and spells the 16-byte digest as 32 lowercase hex digits;
 * a static helper with no state.
 */
package com.evdarix.lib.mlkc.utilities.general;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class KCMD5 {

    private KCMD5() {
    }

    /**
     * @return the MD5 of the text's UTF-8 bytes, in lowercase hexadecimal.
     */
    public static @NonNull String encode(@NonNull final String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // %02x on a byte adds 256 to negatives, so -1 prints "ff" and 10 prints "0a".
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
