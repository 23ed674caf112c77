/*
 * Plain FrameLayout with only the code constructor, so it cannot be inflated from XML layouts.
 */
package com.wc.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** 广告容器布局 */
public class AdFrameLayout extends FrameLayout {
    public AdFrameLayout(Context context) {
        super(context);
    }
}
