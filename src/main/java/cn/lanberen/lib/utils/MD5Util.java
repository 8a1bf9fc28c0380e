/*
 * Computes MD5 digests of strings, byte arrays and files and formats them as lower-case hex.
 * Strings are hashed through their UTF-8 bytes, and files are read in 8 KB chunks into one digest.
 * Both paths take a fresh MessageDigest from newDigest and format the result with toHex.
 * verifyInstallPackage compares a file's digest with an expected hex string.
 */
package cn.lanberen.lib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex characters.
 */
public class MD5Util {
    private static final String TAG = MD5Util.class.getSimpleName();
    /**
     * Indexed by a 4-bit nibble value, 0 to 15, in toHex.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * MD5 of the UTF-8 bytes of text; null for null.
     */
    public static String MD5(String text) {
        return text == null ? null : MD5(text.getBytes(Charset.forName("UTF-8")));
    }

    public static String MD5(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // A new MessageDigest is made for each call because a MessageDigest keeps internal state
        // between updates.
        MessageDigest digest = newDigest();
        return toHex(digest.digest(bytes));
    }

    /**
     * True when the file exists and its MD5 equals md5, ignoring case.
     */
    public static boolean verifyInstallPackage(String filePath, String md5) {
        if (filePath == null || md5 == null) {
            return false;
        }
        File file = new File(filePath);
        if (!file.isFile()) {
            return false;
        }
        MessageDigest digest = newDigest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at end of stream. Only the read bytes of each chunk are added,
            // so a short last chunk does not hash leftover buffer contents.
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            LogUtils.w(TAG, "verifyInstallPackage " + e.toString());
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Surrounding whitespace in the expected value is ignored and upper-case hex also matches;
        // a read error has already returned false above.
        return md5.trim().equalsIgnoreCase(toHex(digest.digest()));
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask removes sign extension: byte 0xA5 (-91) >> 4 gives -6, and -6 & 0x0f is 10,
            // giving 'a'; the low nibble 5 gives '5', so the pair is "a5".
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
