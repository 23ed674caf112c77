package com.adkit.dit;

import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the ad kit's close listener: takes the ad view off its parent. */
public class DefaultCloseListener implements View.OnClickListener {
    private final View adView;

    public DefaultCloseListener(View adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
