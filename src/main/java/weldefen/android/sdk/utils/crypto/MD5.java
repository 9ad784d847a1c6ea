/*
 * Hashes a string to lowercase hex MD5. The checked exceptions for the algorithm and the charset
 * are rethrown as IllegalStateException, because every JVM provides both MD5 and UTF-8.
 */
package weldefen.android.sdk.utils.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /** UTF-8 字节的 MD5，32 位小写十六进制 */
    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masks each byte to 0–255 before formatting. %02x pads small values, so 10 prints
                // as "0a", and the result stays 32 characters long.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
