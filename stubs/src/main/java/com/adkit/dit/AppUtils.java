package com.adkit.dit;

/** Stand-in for the ad kit's app settings: the display mode, which no server serves here. */
public class AppUtils {
    public static int mode;
}
