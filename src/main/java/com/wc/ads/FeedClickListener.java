/*
 * Handles taps on the feed ad view, passed as the click listener to FeedAdView.bind. It clears the
 * loader's current ad and cancels its pending timeout before reporting and tracking through the
 * shared load callback.
 */
package com.wc.ads;

import android.view.View;

import com.adsdk.util.StringUtil;

/**
 * 信息流广告视图的点击监听器
 * 处理广告视图的点击事件
 */
public class FeedClickListener implements View.OnClickListener {
    public final FeedLoadCallback loadCallback;

    public FeedClickListener(FeedLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onClick(View view) {
        // Done first so the timeout and the current ad are gone before any report goes out.
        loadCallback.adLoader.clearCurrentAd();
        loadCallback.adLoader.cancelTimeout();

        AdLoader.reportEvent(loadCallback.adLoader, loadCallback.callback, 2);

        loadCallback.adLoader.trackAd(loadCallback.activity, loadCallback.positionId,
                loadCallback.adTitle, loadCallback.adSlotId,
                StringUtil.decode(new byte[]{}, new byte[]{}), loadCallback.slotKey, 2, loadCallback.adSlotId);
    }
}
