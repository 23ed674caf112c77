/*
 * Receives the mediation SDK's interaction callbacks for one feed ad and turns them into AdLoader
 * event reports and tracking calls. Every callback reads its context (activity, position, title,
 * slot, slot key, app callback) from the shared FeedLoadCallback, whose fields onFeedAdLoaded
 * fills in before it builds this listener. Per-instance flags limit show tracking and first-click
 * tracking to one occurrence. The raw click event report and clearCurrentAd still run on every
 * click.
 */
package com.wc.ads;

import android.os.SystemClock;

import com.adsdk.util.AdErrorUtil;
import com.adsdk.util.AdTracker;
import com.adsdk.util.StringUtil;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

/**
 * 信息流广告交互监听器
 * 处理信息流广告的点击、展示、关闭、错误等回调
 */
public class FeedAdListener implements MMFeedAd.FeedAdInteractionListener {
    /**
     * The load callback that created this listener. Its fields are read at callback time rather
     * than copied, so a later load on the same callback changes what is tracked here.
     */
    public final FeedLoadCallback loadCallback;
    /**
     * Built by FeedLoadCallback from the ad's DSP name and weight, and used only in the first-show
     * tracking string together with interactionType.
     */
    public final String adKey;
    public final int interactionType;
    /**
     * Once-only flags that start false. Each is set before its report is sent, so a repeated SDK
     * callback cannot report the same thing twice.
     */
    public boolean delayedReported;
    public boolean clickReported;
    public boolean shownReported;
    public boolean overtimeReported;

    public FeedAdListener(FeedLoadCallback loadCallback, String adKey, int interactionType) {
        this.loadCallback = loadCallback;
        this.adKey = adKey;
        this.interactionType = interactionType;
        this.delayedReported = false;
        this.clickReported = false;
        this.shownReported = false;
        this.overtimeReported = false;
    }

    @Override
    public void onAdClicked(MMFeedAd feedAd) {
        // Sent on every click, outside the first-click guard below.
        AdLoader.reportEvent(loadCallback.adLoader, loadCallback.callback, 4);

        if (!clickReported) {
            clickReported = true;

            // 发送信息流点击跟踪
            loadCallback.adLoader.trackAd(loadCallback.activity, loadCallback.positionId,
                    loadCallback.adTitle, loadCallback.adSlotId,
                    StringUtil.decode(new byte[]{}, new byte[]{}), loadCallback.slotKey, 4, loadCallback.adSlotId);

            // 上报超过2秒点击事件
            if (!overtimeReported && loadCallback.adLoader.isInterstitialMode()) {
                // This check sits inside the first-click block, so it runs once per listener. A
                // timeoutMs of 2500 is reported, but 2000 is not and is never rechecked on later
                // clicks.
                int timeoutMs = loadCallback.adLoader.timeoutMs;
                if (timeoutMs > 2000) {
                    overtimeReported = true;
                    loadCallback.adLoader.reportOvertime(loadCallback.activity, timeoutMs);
                }
            }

            // 仅首次点击时上报延迟事件
            if (!delayedReported && !loadCallback.adAvailable && loadCallback.adLoader.isInterstitialMode()) {
                // Reached only when adAvailable was false, as computed by AvailabilityUtil when
                // the ad loaded.
                delayedReported = true;
                loadCallback.adLoader.reportDelayed(loadCallback.activity, loadCallback.positionId,
                        StringUtil.decode(new byte[]{}, new byte[]{}), loadCallback.adSlotId,
                        loadCallback.adTitle, loadCallback.slotKey, 10000);
            }

            AdTracker.Holder.INSTANCE.track(loadCallback.activity, 3, 4);
        }

        // Runs on every click, including repeats after the first.
        loadCallback.adLoader.clearCurrentAd();
    }

    @Override
    public void onAdClosed(MMFeedAd feedAd) {
        AdLoader.reportEvent(loadCallback.adLoader, loadCallback.callback, 2);
        // elapsedRealtime is monotonic since boot, so the stored close time is unaffected by
        // wall-clock changes.
        loadCallback.adLoader.lastClosedTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onAdError(MMFeedAd feedAd, MMAdError adError) {
        // A null error is reported with an empty code instead of dereferencing it.
        String errorCode = adError != null ? adError.externalErrorCode : "";
        AdLoader.reportError(loadCallback.adLoader, loadCallback.callback,
                3, errorCode);

        // 发送错误跟踪
        loadCallback.adLoader.trackAd(loadCallback.activity, loadCallback.positionId,
                loadCallback.adTitle, loadCallback.adSlotId,
                StringUtil.decode(new byte[]{}, new byte[]{}), loadCallback.slotKey,
                3, AdErrorUtil.describe(adError, ""));
    }

    @Override
    public void onAdShown(MMFeedAd feedAd) {
        // Later show callbacks for the same ad do nothing.
        if (!shownReported) {
            shownReported = true;
            AdLoader.reportEvent(loadCallback.adLoader, loadCallback.callback, 1);

            loadCallback.adLoader.trackAd(loadCallback.activity, loadCallback.positionId,
                    loadCallback.adTitle, loadCallback.adSlotId,
                    StringUtil.decode(new byte[]{}, new byte[]{}), loadCallback.slotKey, 1,
                    adKey + StringUtil.decode(new byte[]{}, new byte[]{}) +
                            interactionType + StringUtil.decode(new byte[]{}, new byte[]{}) + loadCallback.adAvailable);
        }
    }
}
