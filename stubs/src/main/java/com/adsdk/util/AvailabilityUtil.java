package com.adsdk.util;

import android.app.Activity;
import android.content.pm.PackageManager;

/** Stand-in for the ad SDK's helper that tells whether an app is installed. */
public class AvailabilityUtil {
    public static boolean isAvailable(Activity activity, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
