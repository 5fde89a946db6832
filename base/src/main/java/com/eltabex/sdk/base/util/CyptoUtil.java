package com.eltabex.sdk.base.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Light obfuscation of text kept in preferences: de encodes, dd decodes (dd(de(s)) equals s).
 */
public class CyptoUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final byte[] KEY = "ywsy8c".getBytes(UTF8);

    /** Encodes plain text to single-line Base64 text; null gives "". */
    public static String de(String plain) {
        if (plain == null) {
            return "";
        }
        return Base64.encodeToString(xor(plain.getBytes(UTF8)), Base64.NO_WRAP);
    }

    /** Decodes text made by de; returns "" for null or text that is no Base64, never throws. */
    public static String dd(String encoded) {
        if (encoded == null) {
            return "";
        }
        try {
            return new String(xor(Base64.decode(encoded, Base64.NO_WRAP)), UTF8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Changes data in place and returns it. Applying it twice restores the input, which is why de
     * and dd share it.
     */
    private static byte[] xor(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            // The key repeats every KEY.length bytes, so input of any length works.
            data[i] ^= KEY[i % KEY.length];
        }
        return data;
    }
}
