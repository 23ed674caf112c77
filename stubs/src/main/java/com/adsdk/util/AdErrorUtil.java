package com.adsdk.util;

import com.xiaomi.ad.mediation.MMAdError;

/** Stand-in for the ad SDK's error helper: an error as one line of text. */
public class AdErrorUtil {
    public static String describe(MMAdError error, String fallback) {
        return error == null ? fallback : error.externalErrorCode + " " + error.errorMessage;
    }
}
