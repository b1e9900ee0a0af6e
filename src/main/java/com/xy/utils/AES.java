/*
 * Decodes Base64 and decrypts with AES in ECB mode under a fixed key, returning UTF-8 text. Any
 * failure, such as bad Base64, wrong padding or an unusable key, returns null instead of throwing.
 */
package com.xy.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the server params text: Base64 of AES/ECB/PKCS5Padding under the key shared with the
 * server.
 */
public class AES {
    // Placeholder: the key must be the one the server encrypts with.
    private static final String KEY = "0000000000000000";

    /**
     * Returns the plain text, or null when the text is not valid.
     */
    public static String decode(String text) {
        try {
            byte[] data = Base64.decode(text, Base64.DEFAULT);
            // A padded cipher text is at least one block long, but the cipher would pass empty input.
            if (data.length == 0) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key bytes are the UTF-8 encoding of the key string. AES accepts 16, 24 or 32
            // bytes; any other length fails in init and returns null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
