/*
 * Load listener for template ads. On success it puts a full-window FrameLayout on the activity's
 * decor view, shows the first ad in it and records the container in AdLoader.templateView. On an
 * empty result or an error it reports event 3 to the callback, passing the error code and logging
 * it on the error path. releaseAd undoes the success path.
 */
package com.wc.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adsdk.util.AdErrorUtil;
import com.android.gs.mi.AdCallback;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMTemplateAd;
import com.xiaomi.ad.mediation.template.MMTemplateAdLoader;

import java.util.List;

/**
 * 模板广告加载回调
 * 加载成功后在窗口上的容器中展示模板广告
 */
public class TemplateLoadListener implements MMTemplateAdLoader.LoadListener {
    public final AdLoader adLoader;
    public final AdCallback callback;
    public final Activity activity;
    public final String positionId;
    public final String slotKey;
    public String adKey;
    public String adSource;
    public boolean adCached;
    public boolean shouldShow;
    public FrameLayout container;

    public TemplateLoadListener(AdLoader adLoader, String positionId, AdCallback callback, Activity activity, String slotKey) {
        this.adLoader = adLoader;
        this.positionId = positionId;
        this.callback = callback;
        this.activity = activity;
        this.slotKey = slotKey;
    }

    @Override
    public void onTemplateAdLoaded(List<MMTemplateAd> ads) {
        // A null or empty list counts as a failure without a code, under the same event 3 used for
        // errors.
        if (ads == null || ads.isEmpty()) {
            AdLoader.reportEvent(adLoader, callback, 3);
            return;
        }
        // Added straight to the decor view, so the container covers the whole window on top of the
        // activity's content.
        container = new FrameLayout(activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(container,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Only the first ad in the list is shown.
        ads.get(0).showAd(container, new TemplateAdListener(this, adCached, "", false, false));
        // releaseAd compares against this field by reference, so it must hold this exact
        // container.
        adLoader.templateView = container;
    }

    @Override
    public void onTemplateAdLoadError(MMAdError error) {
        // A null error reports the empty code ""; the log text comes from AdErrorUtil.describe,
        // called with "" as its second argument.
        AdLoader.reportError(adLoader, callback, 3, error != null ? error.externalErrorCode : "");
        adLoader.trackError(activity, positionId, "template", slotKey, 3, AdErrorUtil.describe(error, ""));
    }

    /** 释放广告；removeView 为 true 时同时把容器从窗口上取下 */
    public static void releaseAd(TemplateLoadListener loader, boolean removeView) {
        // With removeView false the container stays on screen, but the loader may still stop
        // referring to it.
        if (removeView) {
            loader.adLoader.removeOldContainer(loader.container);
        }
        // templateView is cleared only while it still points at this listener's container, so
        // releasing an older ad cannot drop a newer ad's reference.
        if (loader.adLoader.templateView == loader.container) {
            loader.adLoader.templateView = null;
        }
    }
}
