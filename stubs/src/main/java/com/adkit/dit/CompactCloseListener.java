package com.adkit.dit;

import android.view.View;

/** Stand-in for the ad kit's close listener of the compact close button; closes as the default one does. */
public class CompactCloseListener extends DefaultCloseListener {
    public CompactCloseListener(View adView) {
        super(adView);
    }
}
