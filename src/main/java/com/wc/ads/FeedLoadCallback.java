/*
 * Handles the result of a feed ad load. It takes the first returned ad, records its details on
 * this object for the interaction listeners to read, then either hands the ad to
 * AdLoader.showFeedAd or builds its own view tree on the activity's decor view. The ad becomes
 * adLoader.currentAd and its container becomes adLoader.adContainer, replacing the previous ones.
 * Load failures go to reportError and trackError.
 */
package com.wc.ads;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adsdk.util.AdErrorUtil;
import com.adsdk.util.AdMaterialUtil;
import com.adsdk.util.AvailabilityUtil;
import com.adsdk.util.ContainerManager;
import com.adsdk.util.DisplayUtil;
import com.adsdk.util.FeatureConfig;
import com.adsdk.util.FeedInteractionProxy;
import com.adsdk.util.FeedLoadListenerBase;
import com.adsdk.util.StringUtil;
import com.android.gs.mi.AdCallback;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.List;

/**
 * 信息流广告加载回调
 * 处理信息流广告加载成功/失败，创建广告视图并展示
 */
public class FeedLoadCallback extends FeedLoadListenerBase {
    public final AdLoader adLoader;
    public final AdCallback callback;
    public final Activity activity;
    public final String slotKey;
    public final int level;
    /**
     * positionId starts as the constructor argument and is overwritten on each successful load.
     * adTitle, adSlotId, ecpmValue and adAvailable keep their last values until new material is
     * found.
     */
    public String positionId;
    public String adTitle;
    public String adSlotId;
    public int ecpmValue = -1;
    public boolean adAvailable = false;

    public FeedLoadCallback(AdLoader adLoader, String positionId, AdCallback callback,
                            Activity activity, String slotKey, int level) {
        this.adLoader = adLoader;
        this.callback = callback;
        this.activity = activity;
        this.slotKey = slotKey;
        this.level = level;
        this.positionId = positionId;
    }

    @Override
    public void onFeedAdLoaded(List<MMFeedAd> ads) {
        // Only the first ad is used. A null or empty list falls into the failure branch below.
        MMFeedAd ad = ads != null && ads.size() > 0 ? ads.get(0) : null;

        // Expired ads are rejected only when the loader's ignoreExpired is set. This path tracks
        // with the raw tag and whatever title and slot an earlier load left, which are null on a
        // first load.
        if (ad == null || (adLoader.ignoreExpired && ad.isExpired())) {
            AdLoader.reportEvent(adLoader, callback, 3);
            adLoader.trackAd(activity, (String) tag, adTitle, adSlotId,
                    StringUtil.decode(new byte[]{}, new byte[]{}),
                    slotKey, 3, "");
            return;
        }

        // The previous ad is cleared and the timeout cancelled before the new ad is stored, so a
        // pending timeout cannot act after a successful load.
        adLoader.clearCurrentAd();
        adLoader.cancelTimeout();
        adLoader.currentAd = ad;

        String creativeId = ad.getDspName() + StringUtil.decode(new byte[]{}, new byte[]{}) + ad.getWeight();
        // tag comes from FeedLoadListenerBase. The cast throws ClassCastException if it holds a
        // non-String.
        positionId = (String) tag;

        // 启用时使用广告配置中的广告位ID
        if (adLoader.usePositionConfig && ad.getConfig() != null) {
            positionId = ad.getConfig().adPositionId;
        }

        // If no material is found, title, slot, eCPM and availability keep their previous values.
        Object materialInfo = AdMaterialUtil.getMaterial(ad);
        if (materialInfo != null) {
            adTitle = AdMaterialUtil.getTitle(materialInfo);
            adSlotId = AdMaterialUtil.getSlotId(materialInfo);
            ecpmValue = AdMaterialUtil.getEcpm(materialInfo);
            adAvailable = AvailabilityUtil.isAvailable(activity, adSlotId);

            if (adLoader.isInterstitialMode() && adLoader.isSlotEnabled(3)) {
                AdLoader.bindAdCallbacks(adLoader, materialInfo);
            }
        }

        int interactionType = ad.getInteractionType();

        // Falls back to the ad's own title when the material gave none.
        if (TextUtils.isEmpty(adTitle)) {
            adTitle = adLoader.currentAd.getTitle();
        }

        // 满足条件时直接展示广告
        if (adLoader.isInteractionEnabled(3) && FeatureConfig.getInstance().enabled
                && adLoader.canShowDirect(activity, 3, positionId, adTitle, adSlotId, StringUtil.parseNumber(ad.getWeight()), ecpmValue, adAvailable)) {
            AdLoader.reportEvent(adLoader, callback, 3);
            adLoader.showFeedAd(activity, (String) tag, callback, slotKey, ad);
            adLoader.trackAd(activity, positionId, adTitle, adSlotId,
                    StringUtil.decode(new byte[]{}, new byte[]{}), slotKey, 3, StringUtil.decode(new byte[]{}, new byte[]{}) + adAvailable);
            return;
        }

        // 创建信息流广告视图
        FeedAdView feedView = new FeedAdView(activity, 5);
        // The interaction listener is wrapped in FeedInteractionProxy, while the click listener is
        // passed directly. Both share this callback's state.
        feedView.bind(ad,
                new FeedInteractionProxy(new FeedAdListener(this, creativeId, interactionType)),
                new FeedClickListener(this));

        // 创建广告容器布局
        FrameLayout adLayout = new AdFrameLayout(activity);
        FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adLayoutParams.gravity = Gravity.CENTER;
        adLayout.setLayoutParams(adLayoutParams);

        FrameLayout contentLayout = new AdFrameLayout(activity);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(contentLayoutParams);

        adLayout.addView(contentLayout);

        // The old container is removed before the reference is replaced; otherwise it would stay
        // attached with nothing pointing to it.
        adLoader.removeOldContainer(adLoader.adContainer);
        adLoader.adContainer = adLayout;

        // With level 0 the white-background branch is always taken. A positive level dims both
        // frames to alpha 0.1 only in interstitial mode and only when hasLevel accepts that level.
        if (adLoader.isInterstitialMode() && level > 0 && adLoader.hasLevel(level)) {
            adLoader.applyAlpha(adLayout, 0.1F);
            adLoader.applyAlpha(contentLayout, 0.1F);
        } else {
            contentLayout.setBackgroundColor(Color.WHITE);
        }
        contentLayout.addView(feedView);

        FrameLayout.LayoutParams wrapParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Gravity comes from the loader only in interstitial mode, with 10dp converted to pixels
        // on each side.
        wrapParams.gravity = adLoader.isInterstitialMode() ? adLoader.gravity : Gravity.CENTER;
        wrapParams.leftMargin = DisplayUtil.dpToPx(activity, 10.0F);
        wrapParams.rightMargin = DisplayUtil.dpToPx(activity, 10.0F);

        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        boolean featureEnabled = FeatureConfig.getInstance().enabled;
        // In interstitial mode with the feature flag off, the decor view is replaced by whatever
        // ContainerManager.wrap returns for bottom gravity, and the container is added there.
        if (adLoader.isInterstitialMode() && !featureEnabled) {
            rootView = ContainerManager.getInstance().wrap(activity, Gravity.BOTTOM, rootView);
        }
        rootView.addView(adLoader.adContainer, wrapParams);
    }

    @Override
    public void onFeedAdLoadError(MMAdError error) {
        // A null error is reported with an empty code.
        String errorCode = error != null ? error.externalErrorCode : "";
        AdLoader.reportError(adLoader, callback, 3, errorCode);

        adLoader.trackError(activity,
                (String) tag,
                StringUtil.decode(new byte[]{}, new byte[]{}), slotKey, 3,
                AdErrorUtil.describe(error, ""));
    }
}
