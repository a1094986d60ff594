/*
 * A static-only helper, with a private constructor so it is never instantiated.
 */
package common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names files after text: the MD5 of its UTF-8 bytes in lower-case hex.
 */
public final class MD5 {
    private MD5() {
    }

    public static String toMD5(String text) {
        try {
            // String.valueOf turns a null text into the four-letter word null, which is then
            // hashed like any other string.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // Two digits per byte keep any leading zero, so the result is always 32 characters.
            for (byte b : digest)
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
