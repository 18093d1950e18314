/*
 * Hashes the UTF-8 bytes of a text with MD5 and spells the 16-byte digest as lower-case hex, two
 * digits per byte.
 */
package com.ralvivia.www.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 digest of a text (its UTF-8 bytes) as 32 lower-case hex digits.
 */
public class MD5Util {

    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // & 0xff lifts the signed byte to 0..255, so -1 prints as "ff" and each byte gives
                // exactly two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Turns a missing MD5 provider into an unchecked exception, so callers do not have to
            // catch it.
            throw new IllegalStateException(e);
        }
    }
}
