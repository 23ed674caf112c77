package com.adsdk.util;

import java.nio.charset.StandardCharsets;

/** Stand-in for the ad SDK's string helper; decode gives the bytes back as text without decoding them. */
public class StringUtil {
    public static String decode(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }

    public static int parseNumber(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
