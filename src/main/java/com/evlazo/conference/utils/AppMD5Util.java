/*
 * Computes MD5 digests of UTF-8 text as 32 hex digits, upper case from MD5 and lower case from
 * getMD5.
 */
package com.evlazo.conference.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests of UTF-8 text as 32 hex digits: getMD5 in lower case, MD5 in upper case.
 */
public class AppMD5Util {

    public static String getMD5(String text) {
        // Lower-casing the upper-case hex gives the same digits; for example, "0AFF" becomes
        // "0aff".
        return MD5(text).toLowerCase();
    }

    public static String MD5(String text) {
        try {
            // MD5 always yields 16 bytes, so the result is always 32 characters; a null text
            // throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0–255 (for example, -1 becomes 255, giving
                // "FF"), and %02X pads to two digits (10 becomes "0A").
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions are rethrown unchecked, so callers don't have to handle
            // them.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
