package com.game.privacy;

import android.app.Activity;

/** Stand-in for the privacy module: keeps the activity that the floating privacy entry was shown on. */
public class PrivacyManager {
    private static final PrivacyManager instance = new PrivacyManager();

    public Activity activity;

    public static PrivacyManager getInstance() {
        return instance;
    }

    public void showFloatPrivacy(Activity activity) {
        this.activity = activity;
    }
}
