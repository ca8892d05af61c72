/*
 * Hashes bytes with the platform's MD5 digest and writes each of the 16 result bytes as two
 * lowercase hex digits.
 */
package com.dalmenix.sunsun_china.www.aq.base;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /** The MD5 of data as 32 lowercase hex digits. */
    public static String get32Lowercase(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // The 0xff mask turns a negative byte such as -1 into 255, which prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
