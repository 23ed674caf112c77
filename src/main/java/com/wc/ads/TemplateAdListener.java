/*
 * Receives interaction callbacks for one template ad and turns them into AdLoader event reports
 * and tracking calls. Its context (activity, position, key, source, slot key, app callback) is
 * read from the shared TemplateLoadListener. Show tracking and first-click tracking are guarded by
 * per-instance flags. Click, dismiss and error each end by calling TemplateLoadListener.releaseAd:
 * with false on click and with true on dismiss and error. Dismiss also stamps the loader's
 * lastClosedTime, as the feed listener does on close.
 */
package com.wc.ads;

import android.os.SystemClock;
import android.view.View;

import com.adsdk.util.AdErrorUtil;
import com.adsdk.util.AdMaterialUtil;
import com.adsdk.util.StringUtil;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

/**
 * 模板广告交互监听器
 * 处理模板广告的点击、展示、关闭、错误等回调
 */
public class TemplateAdListener implements MMTemplateAd.TemplateAdInteractionListener {
    public final TemplateLoadListener loader;
    /**
     * cached and extraInfo only shape the first-show tracking string. useOverlay and isFullScreen
     * only decide whether an overlay is applied on show.
     */
    public final boolean cached;
    public final String extraInfo;
    public final boolean useOverlay;
    public final boolean isFullScreen;
    /**
     * Once-only flags that start false and are set before each report is sent.
     */
    public boolean delayedReported;
    public boolean clickReported;
    public boolean shownReported;
    public boolean overtimeReported;

    public TemplateAdListener(TemplateLoadListener loader, boolean cached, String extraInfo,
                              boolean useOverlay, boolean isFullScreen) {
        this.loader = loader;
        this.cached = cached;
        this.extraInfo = extraInfo;
        this.useOverlay = useOverlay;
        this.isFullScreen = isFullScreen;
        this.delayedReported = false;
        this.clickReported = false;
        this.shownReported = false;
        this.overtimeReported = false;
    }

    @Override
    public void onAdShow() {
        if (!shownReported) {
            shownReported = true;
            AdLoader.reportEvent(loader.adLoader, loader.callback, 1);

            // The extra string combines this listener's cached flag, the loader's adCached flag
            // and extraInfo, choosing a decoded piece for each flag.
            loader.adLoader.trackAd(loader.activity, loader.positionId,
                    loader.adKey, loader.adSource, StringUtil.decode(new byte[]{}, new byte[]{}), loader.slotKey,
                    1,
                    (cached ? StringUtil.decode(new byte[]{}, new byte[]{}) : StringUtil.decode(new byte[]{}, new byte[]{}))
                    + StringUtil.decode(new byte[]{}, new byte[]{}) + (loader.adCached ? StringUtil.decode(new byte[]{}, new byte[]{}) :
                    StringUtil.decode(new byte[]{}, new byte[]{})) + StringUtil.decode(new byte[]{}, new byte[]{}) + extraInfo);

            // 应用遮罩层
            if (loader.adLoader.isInterstitialMode() && (useOverlay || isFullScreen) &&
                    !loader.adLoader.isViewShowing(loader.adLoader.templateView,
                            View.GONE, false) &&
                    !loader.adLoader.isViewShowing(loader.adLoader.splashView,
                            View.GONE, false)) {
                AdMaterialUtil.applyOverlay(loader.container, useOverlay, isFullScreen);
            }
        }
    }

    @Override
    public void onAdClicked() {
        // Sent on every click, outside the first-click guard.
        AdLoader.reportEvent(loader.adLoader, loader.callback, 4);

        if (!clickReported) {
            clickReported = true;

            // The source gets a prefix only when the loader's shouldShow is true.
            loader.adLoader.trackAd(loader.activity, loader.positionId,
                    loader.adKey, loader.adSource, StringUtil.decode(new byte[]{}, new byte[]{}), loader.slotKey,
                    4,
                    (loader.shouldShow ? StringUtil.decode(new byte[]{}, new byte[]{}) : "") + loader.adSource);

            // 上报超过2秒点击事件
            if (!overtimeReported && loader.adLoader.isInterstitialMode()) {
                // Checked only within the first click. timeoutMs 2500 is reported once, while 2000
                // is never reported by this listener.
                int timeoutMs = loader.adLoader.timeoutMs;
                if (timeoutMs > 2000) {
                    overtimeReported = true;
                    loader.adLoader.reportOvertime(loader.activity, timeoutMs);
                }
            }

            // 仅首次点击时上报延迟事件
            if (!delayedReported && !loader.adCached && loader.adLoader.isInterstitialMode()) {
                // Reached only when the loader's adCached is false.
                delayedReported = true;
                loader.adLoader.reportDelayed(loader.activity, loader.positionId,
                        StringUtil.decode(new byte[]{}, new byte[]{}), loader.adSource,
                        loader.adKey, loader.slotKey, 10000);
            }
        }
        // Called with false on every click, including repeats, whereas dismiss and error pass
        // true.
        TemplateLoadListener.releaseAd(loader, false);
    }

    @Override
    public void onAdDismissed() {
        AdLoader.reportEvent(loader.adLoader, loader.callback, 2);
        TemplateLoadListener.releaseAd(loader, true);
        // elapsedRealtime is monotonic, so the close time is unaffected by wall-clock changes.
        loader.adLoader.lastClosedTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onAdRenderFailed() {
        // A render failure reports and tracks only; it does not call releaseAd.
        AdLoader.reportEvent(loader.adLoader, loader.callback, 3);

        loader.adLoader.trackAd(loader.activity, loader.positionId,
                loader.adKey, loader.adSource, StringUtil.decode(new byte[]{}, new byte[]{}), loader.slotKey,
                3, "");
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onError(MMAdError error) {
        // A null error is reported with an empty code.
        String errorCode = error != null ? error.externalErrorCode : "";
        AdLoader.reportError(loader.adLoader, loader.callback,
                3, errorCode);

        loader.adLoader.trackAd(loader.activity, loader.positionId,
                loader.adKey, loader.adSource, StringUtil.decode(new byte[]{}, new byte[]{}), loader.slotKey,
                3, AdErrorUtil.describe(error, ""));

        // Released after reporting, so the tracking call above still reads the loader's current
        // fields.
        TemplateLoadListener.releaseAd(loader, true);
    }
}
