package com.adkit.dit;

/** Stand-in for the ad kit's ad settings: the floating ad's image size in dp; unset here, so the loader's smallest. */
public class AdUtils {
    public static int adSizeDp;
}
