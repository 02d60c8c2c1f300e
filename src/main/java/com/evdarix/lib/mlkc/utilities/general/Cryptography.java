/*
 * The constructor loads the install's AES key from its preferences file, creating and storing the
 * key on first use, and both methods share it. encryptData writes a random 12-byte IV before the
 * cipher text and tag, and decryptData reads that same layout back, so the two must change
 * together.
 */
package com.evdarix.lib.mlkc.utilities.general;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the member passwords at rest: AES/GCM with a random key made once per install, the IV
 * stored in front of each cipher text, all as Base64.
 */
public class Cryptography {

    private static final String PREF_NAME = "kcCryptography";
    private static final String KEY_NAME = "key";
    private static final int IV_LENGTH = 12;

    private final SecretKey key;

    public Cryptography(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Locks on the class so that two instances built at once cannot create and store different
        // keys.
        synchronized (Cryptography.class) {
            String stored = preferences.getString(KEY_NAME, null);
            if (stored == null) {
                try {
                    KeyGenerator generator = KeyGenerator.getInstance("AES");
                    generator.init(256);
                    stored = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                // commit stores the key before this instance uses it.
                preferences.edit().putString(KEY_NAME, stored).commit();
            }
            key = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
    }

    public String encryptData(final String data) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh random IV is made for each call, as GCM must not reuse an IV under one key.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        // For example, a 5-byte UTF-8 text gives 12 IV bytes + 5 + 16 tag bytes = 33 bytes, which
        // is 44 Base64 characters.
        byte[] result = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, result, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    public String decryptData(final String data) throws Exception {
        byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // A wrong key or altered data makes doFinal throw instead of returning text.
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, bytes, 0, IV_LENGTH));
        return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
