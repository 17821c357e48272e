/*
 * Produces a 32-character lowercase hex MD5 digest of a key followed by a server time, hashing the
 * UTF-8 bytes of the joined text.
 */
package com.master.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 手机验证加密
 */
public final class EncodeUtils {

    private EncodeUtils() {
    }

    /**
     * MD5(key + serverTime) 的UTF-8字节，小写十六进制
     */
    public static String encode(String key, String serverTime) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((key + serverTime).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255 so it prints as
                // "ff", and %02x pads 10 to "0a", keeping every byte at two characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
