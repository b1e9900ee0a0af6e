/*
 * getNonceStr draws 16 characters from the 62 letters and digits with SecureRandom. getTime gives
 * Unix time in whole seconds.
 */
package com.xy.httpreq;

import java.security.SecureRandom;

/**
 * The nonce and timestamp that each record carries.
 */
public class SignUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A random string of 16 letters and digits.
     */
    public static String getNonceStr() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    /**
     * The current time in seconds.
     */
    public static long getTime() {
        // Integer division drops the milliseconds, so 1999 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }
}
