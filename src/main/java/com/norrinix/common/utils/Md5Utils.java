package com.norrinix.common.utils;

import java.security.MessageDigest;

public class Md5Utils {
    /**
     * 32 lowercase hex digits of the MD5 of the UTF-8 bytes of text.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps each byte non-negative, so every byte gives exactly two
                // digits; for example, -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null text also ends here, wrapped like any other failure.
            throw new IllegalStateException(e);
        }
    }
}
