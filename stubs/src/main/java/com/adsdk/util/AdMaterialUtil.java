package com.adsdk.util;

import android.graphics.Color;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.feedad.MMFeedAd;

/**
 * Stand-in for the ad SDK's helper that reads the DSP's own ad object behind a mediation ad.
 * The stand-in ads have none, so there is no material to read.
 */
public class AdMaterialUtil {
    public static Object getMaterial(MMFeedAd ad) {
        return null;
    }

    public static String getTitle(Object material) {
        return null;
    }

    public static String getSlotId(Object material) {
        return null;
    }

    public static int getEcpm(Object material) {
        return -1;
    }

    /** Darkens the container behind the ad: half see-through as an overlay, opaque for full screen. */
    public static void applyOverlay(ViewGroup container, boolean useOverlay, boolean isFullScreen) {
        container.setBackgroundColor(isFullScreen ? Color.BLACK : Color.argb(128, 0, 0, 0));
    }
}
