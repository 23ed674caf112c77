package com.adsdk.util;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the ad SDK's event tracker: writes each event to the log. */
public class AdTracker {
    public static class Holder {
        public static final AdTracker INSTANCE = new AdTracker();
    }

    public void track(Activity activity, int slot, int event) {
        Log.i("AdTracker", activity.getLocalClassName() + " slot " + slot + " event " + event);
    }
}
