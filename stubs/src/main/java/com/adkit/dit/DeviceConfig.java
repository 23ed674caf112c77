package com.adkit.dit;

import android.content.res.Resources;

/** Stand-in for the ad kit's device settings: small screens get the compact close button. */
public class DeviceConfig {
    public static boolean useCompactClose() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp < 360;
    }
}
