package com.gamers.mncsj.mi;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the class that the build-time string-hiding plugin generates.
 * It gives the bytes back as text without decoding them.
 */
public final class StringFog {
    public static String decrypt(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
