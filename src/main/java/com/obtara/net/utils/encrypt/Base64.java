package com.obtara.net.utils.encrypt;

/**
 * Standard Base64 (RFC 4648 alphabet, with padding, no line breaks).
 */
final class Base64 {
    private Base64() {
    }

    static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /** Line breaks and other whitespace in {@code text} are skipped. */
    static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
