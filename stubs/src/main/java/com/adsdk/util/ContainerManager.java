package com.adsdk.util;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Stand-in for the ad SDK's container helper: a box placed in the root with the gravity, for the ad to go in. */
public class ContainerManager {
    private static final ContainerManager instance = new ContainerManager();

    public static ContainerManager getInstance() {
        return instance;
    }

    public ViewGroup wrap(Activity activity, int gravity, ViewGroup root) {
        FrameLayout box = new FrameLayout(activity);
        root.addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        return box;
    }
}
