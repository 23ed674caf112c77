package com.wc.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gs.mi.AdCallback;
import com.adkit.dit.AdImageLoader;
import com.adkit.dit.AdUtils;
import com.adkit.dit.AppUtils;
import com.adkit.dit.CompactCloseListener;
import com.adkit.dit.DefaultCloseListener;
import com.adkit.dit.DeviceConfig;
import com.adkit.dit.FeedVideoListener;
import com.adkit.dit.TotalConfig;
import com.adsdk.util.AdErrorUtil;
import com.adsdk.util.AdMaterialUtil;
import com.adsdk.util.AvailabilityUtil;
import com.adsdk.util.DisplayUtil;
import com.adsdk.util.FeatureConfig;
import com.adsdk.util.FeedInteractionProxy;
import com.adsdk.util.FeedLoadListenerBase;
import com.adsdk.util.StringUtil;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

public class FeedAdLoader extends FeedLoadListenerBase {
    public int ecpm;

    public final int loadType;
    public final Activity activity;
    public final String adSlot;
    public final AdCallback callback;
    public final int popupWidth;
    public final int popupHeight;
    public final AdLoader adLoader;

    public FeedAdLoader(AdLoader adLoader, String str, AdCallback callback, Activity activity, String str2, int i, int i2, int i3) {
        this.ecpm = -1;
        this.adLoader = adLoader;
        this.callback = callback;
        this.activity = activity;
        this.adSlot = str2;
        this.loadType = i;
        this.popupWidth = i2;
        this.popupHeight = i3;
        this.positionId = str;
    }
    public boolean ph = false;
    public String positionId;
    public String title;
    public String sourceId;

    @Override
    public void onFeedAdLoaded(List<MMFeedAd> list) {
        MMFeedAd act = list != null && list.size() > 0 ? list.get(0) : null;

        if (act == null || (adLoader.ignoreExpired && act.isExpired())) {
            AdLoader.reportEvent(adLoader, this.callback, 3);
            adLoader.trackAd(this.activity, (String) tag, title, this.sourceId, StringUtil.decode(new byte[]{}, new byte[]{}), this.adSlot, 3, "");
            return;
        }
        positionId = (String) tag;
        if (adLoader.usePositionConfig && act.getConfig() != null) {
            positionId = act.getConfig().adPositionId;
        }

        Object extAd = AdMaterialUtil.getMaterial(act);
        if (extAd != null) {
            title = AdMaterialUtil.getTitle(extAd);
            sourceId = AdMaterialUtil.getSlotId(extAd);
            ecpm = AdMaterialUtil.getEcpm(extAd);
            ph = AvailabilityUtil.isAvailable(activity, sourceId);

            if (adLoader.isInterstitialMode() && adLoader.isSlotEnabled(9)) {
                AdLoader.bindAdCallbacks(adLoader, extAd);
            }
        }
        String msg = act.getDspName() + StringUtil.decode(new byte[]{}, new byte[]{}) + act.getWeight();
        int type = act.getInteractionType();
        if (TextUtils.isEmpty(title)) {
            title = act.getTitle();
        }

        if (adLoader.isInteractionEnabled(9)) {
            int mode = AppUtils.mode;
            if (FeatureConfig.getInstance().enabled && adLoader.canShowDirect(activity, 9, positionId, title, sourceId, StringUtil.parseNumber(act.getWeight()), ecpm, ph) && adLoader.popupWindow != null) {
                adLoader.showFeedAd(activity, (String) tag, callback, adSlot, act);
                adLoader.trackAd(activity, positionId, title, sourceId, StringUtil.decode(new byte[]{}, new byte[]{}), adSlot, 3, StringUtil.decode(new byte[]{}, new byte[]{}) + ph);
                return;
            }
        }

        boolean canReuse = false;
        if (adLoader.isInterstitialMode() && adLoader.useTemplate) {
            AdLoader holder = AdLoader.holder.loader;
            TotalConfig config = holder.config;
            if (!TextUtils.isEmpty(config.configName)) {
                if (config.rateMap.containsKey(config.currentKey)) {
                    int intValue = config.rateMap.get(config.currentKey).intValue();
                    canReuse = intValue == 100 || config.isInRate(intValue);
                }
            }

            // Reuse the popup that is already showing instead of building a new one
            if (!canReuse && adLoader.popupWindow != null && adLoader.feedAd != null) {
                adLoader.showFeedAd(this.activity, (String) tag, this.callback, this.adSlot, act);
                return;
            }
        }

        adLoader.clearCurrentAd();
        adLoader.dismissPopup();

        FeedLoadCallback loadCallback = new FeedLoadCallback(adLoader, positionId, callback, activity, adSlot, loadType);
        loadCallback.adTitle = title;
        loadCallback.adSlotId = sourceId;
        loadCallback.adAvailable = ph;
        FeedAdView xiaoMiViewWrapper = new FeedAdView(this.activity);
        FeedInteractionProxy feedAdListener = new FeedInteractionProxy(new FeedAdListener(loadCallback, msg, type));
        FeedClickListener closingClickListener = new FeedClickListener(loadCallback);
        xiaoMiViewWrapper.feedAd = act;
        xiaoMiViewWrapper.closeListener = closingClickListener;
        xiaoMiViewWrapper.adListener = feedAdListener;

        FrameLayout.LayoutParams wrapperLayoutParams = new FrameLayout.LayoutParams(-2, -2);
        wrapperLayoutParams.gravity = 17;
        xiaoMiViewWrapper.setLayoutParams(wrapperLayoutParams);

        Context context = xiaoMiViewWrapper.getContext();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(0);
        linearLayout.setGravity(17);
        linearLayout.setBackgroundColor(0);
        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(-2, -2);
        linearLayoutParams.gravity = 17;
        xiaoMiViewWrapper.addView(linearLayout, linearLayoutParams);

        // Image size in dp, clamped to 60..150
        int width = AdUtils.adSizeDp;
        if (width <= 60) {
            width = 60;
        } else if (width >= 150) {
            width = 150;
        }
        int dpToPx = xiaoMiViewWrapper.dpToPx(width);
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpToPx, dpToPx);
        layoutParams.gravity = 17;
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundColor(0);
        linearLayout.addView(imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        float ratio = 1.5F;
        if (xiaoMiViewWrapper.feedAd.getImageList() == null || xiaoMiViewWrapper.feedAd.getImageList().size() <= 0) {
            MMAdImage icon = xiaoMiViewWrapper.feedAd.getIcon();
            if (icon != null && !TextUtils.isEmpty(icon.getUrl())) {
                AdImageLoader.get(context).display(imageView, icon.getUrl());
            }
        } else {
            MMAdImage mMAdImage = (MMAdImage) xiaoMiViewWrapper.feedAd.getImageList().get(0);
            AdImageLoader.get(context).display(imageView, mMAdImage.getUrl());
            if (mMAdImage.getWidth() > 0 && mMAdImage.getHeight() > 0) {
                ratio = (mMAdImage.getWidth() * 1.0F) / ((float) mMAdImage.getHeight());
            }
            layoutParams.width = (int) (dpToPx * ratio);
            layoutParams.height = dpToPx;
        }
        xiaoMiViewWrapper.feedAd.getBrand();

        TextView textView = new TextView(context);
        textView.setTextSize(8.0F);
        textView.setTextColor(-1);
        textView.setSingleLine(true);
        textView.setText(StringUtil.decode(new byte[]{}, new byte[]{}));
        textView.setBackgroundColor(Color.argb(80, 0, 0, 0));
        FrameLayout.LayoutParams logoLayoutParams = new FrameLayout.LayoutParams(-2, -2);
        logoLayoutParams.gravity = 85;
        logoLayoutParams.rightMargin = xiaoMiViewWrapper.dpToPx(3.0F);
        logoLayoutParams.bottomMargin = xiaoMiViewWrapper.dpToPx(1.0F);
        textView.setLayoutParams(logoLayoutParams);
        xiaoMiViewWrapper.addView(textView);

        ArrayList<View> clickViews = new ArrayList<>();
        clickViews.add(xiaoMiViewWrapper);
        ArrayList<View> creativeViews = new ArrayList<>();
        creativeViews.add(xiaoMiViewWrapper);
        FrameLayout.LayoutParams paramsListV2 = new FrameLayout.LayoutParams(0, 0);
        xiaoMiViewWrapper.feedAd.registerView(context, xiaoMiViewWrapper, linearLayout, clickViews, creativeViews, paramsListV2, xiaoMiViewWrapper.adListener, new FeedVideoListener());
        AdLoader holderLoader;
        if (DeviceConfig.useCompactClose() && !(holderLoader = AdLoader.holder.loader).disabled) {
            int dpToPx4 = xiaoMiViewWrapper.dpToPx(3.0F);
            int dpToPx5 = xiaoMiViewWrapper.dpToPx(11.0F);
            CloseButtonView closeButton = new CloseButtonView(xiaoMiViewWrapper.getContext());
            closeButton.setPadding(dpToPx4, dpToPx4, dpToPx4, dpToPx4);
            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(dpToPx5, dpToPx5);
            closeParams.topMargin = closeParams.rightMargin = xiaoMiViewWrapper.dpToPx(5.0F);
            closeParams.gravity = 53;
            if (xiaoMiViewWrapper.closeListener == null) {
                xiaoMiViewWrapper.closeListener = new CompactCloseListener(xiaoMiViewWrapper);
            }
            String tag = AdLoader.TAG;
            // The close button stays without a click handler when closing is blocked for this slot
            if (!holderLoader.isInterstitialMode() || !holderLoader.blocksClose(9)) {
                closeButton.setOnClickListener(xiaoMiViewWrapper.closeListener);
            }
            xiaoMiViewWrapper.addView(closeButton, closeParams);

        } else {
            int closePadding = xiaoMiViewWrapper.dpToPx(4.0F);
            int dpToPx2 = xiaoMiViewWrapper.dpToPx(16.0f);
            CloseButtonView closeButtonView = new CloseButtonView(xiaoMiViewWrapper.getContext());
            closeButtonView.setPadding(closePadding, closePadding, closePadding, closePadding);

            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(dpToPx2, dpToPx2);
            layoutParams1.topMargin = xiaoMiViewWrapper.dpToPx(5.0f);
            layoutParams1.rightMargin = layoutParams1.topMargin;
            layoutParams1.gravity = 53;
            if (xiaoMiViewWrapper.closeListener == null) {
                xiaoMiViewWrapper.closeListener = new DefaultCloseListener(xiaoMiViewWrapper);
            }
            closeButtonView.setOnClickListener(xiaoMiViewWrapper.closeListener);
            xiaoMiViewWrapper.addView(closeButtonView, layoutParams1);
        }

        this.adLoader.feedAd = act;
        this.adLoader.popupWindow = new AdPopupWindow(activity, popupWidth, popupHeight);
        AdPopupWindow popupWindow = adLoader.popupWindow;
        popupWindow.contentView = xiaoMiViewWrapper;
        xiaoMiViewWrapper.setDragListener(popupWindow.dragListener);
        popupWindow.setContentView(popupWindow.contentView);
        // Default position: right side, a quarter down the visible screen
        if (popupWindow.offsetX < 0 || popupWindow.offsetY < 0) {
            Rect rect = new Rect();
            popupWindow.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int width2 = rect.width();
            int height2 = rect.height();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            popupWindow.activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            int i2 = width2 <= 0 ? displayMetrics.widthPixels : width2;
            if (height2 <= 0) {
                height2 = displayMetrics.heightPixels;
            }
            popupWindow.offsetY = height2 / 4;
            popupWindow.offsetX = i2 - DisplayUtil.dpToPx(popupWindow.activity, 14.0f) - DisplayUtil.dpToPx(popupWindow.activity, 65.0f);
        }
        popupWindow.showAtLocation(popupWindow.activity.getWindow().getDecorView(), 51, popupWindow.offsetX, popupWindow.offsetY);
        adLoader.currentAdView = xiaoMiViewWrapper;
    }

    @Override
    public void onFeedAdLoadError(MMAdError adError) {
        AdLoader.reportEvent(adLoader, this.callback, 3);
        adLoader.trackError(this.activity, (String) this.tag, StringUtil.decode(new byte[]{}, new byte[]{}), this.adSlot, 3, AdErrorUtil.describe(adError, ""));
    }
}
