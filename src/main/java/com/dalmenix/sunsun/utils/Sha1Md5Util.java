/*
 * MD5 and SHA1 differ only in the algorithm name passed to one shared helper.
 */
package com.dalmenix.sunsun.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Lowercase hex digests of the UTF-8 bytes of a text. */
public class Sha1Md5Util {
    public static String MD5(String s) {
        return digest("MD5", s);
    }

    public static String SHA1(String s) {
        return digest("SHA-1", s);
    }

    private static String digest(String algorithm, String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(s.getBytes("UTF-8"))) {
                // & 0xff makes the byte unsigned and %02x pads it, so -1 gives "ff" and 5 gives
                // "05"; MD5 yields 32 characters, SHA-1 40.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
