/*
 * Takes the result of a feed ad load and shows the first ad as a small floating popup: an image, a
 * small text label and a close button, registered with the ad for click and view tracking. If no
 * usable ad arrived, it reports and tracks the failure and stops. Otherwise it may hand the ad to
 * the shared AdLoader's own show path, either directly or by reusing an existing popup. If neither
 * applies, it clears the current ad, builds the view and opens a new AdPopupWindow. The AdLoader
 * is shared state: its feedAd, popupWindow and currentAdView fields are read here and replaced at
 * the end. Load errors are reported and tracked with the same event code 3.
 */
package com.wc.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gs.mi.AdCallback;
import com.adkit.dit.AdImageLoader;
import com.adkit.dit.AdUtils;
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

/**
 * Holds the settings of one load request and the ad details read in onFeedAdLoaded, which are
 * later copied into the FeedLoadCallback.
 */
public class FeedAdLoader extends FeedLoadListenerBase {
    /**
     * Set to -1 in the constructor and overwritten only when the ad exposes material, so -1 means
     * no price was read.
     */
    public int ecpm;

    public final int loadType;
    public final Activity activity;
    public final String adSlot;
    public final AdCallback callback;
    /**
     * Passed unchanged to the AdPopupWindow constructor when a new popup is built.
     */
    public final int popupWidth;
    public final int popupHeight;
    public final AdLoader adLoader;

    public FeedAdLoader(AdLoader adLoader, String positionId, AdCallback callback, Activity activity, String adSlot, int loadType, int popupWidth, int popupHeight) {
        this.ecpm = -1;
        this.adLoader = adLoader;
        this.callback = callback;
        this.activity = activity;
        this.adSlot = adSlot;
        this.loadType = loadType;
        this.popupWidth = popupWidth;
        this.popupHeight = popupHeight;
        // This constructor value is replaced in onFeedAdLoaded by the tag, or by the ad config's
        // position id.
        this.positionId = positionId;
    }
    /**
     * Stays false unless material was found and AvailabilityUtil reports the source id as
     * available.
     */
    public boolean adAvailable = false;
    public String positionId;
    public String title;
    public String sourceId;

    @Override
    public void onFeedAdLoaded(List<MMFeedAd> list) {
        // Only the first ad is used, and a null or empty list is handled the same as a missing ad.
        MMFeedAd ad = list != null && list.size() > 0 ? list.get(0) : null;

        // Expired ads are rejected only when ignoreExpired is set. At this point title and
        // sourceId still hold values from earlier calls, or null on the first call.
        if (ad == null || (adLoader.ignoreExpired && ad.isExpired())) {
            AdLoader.reportEvent(adLoader, this.callback, 3);
            adLoader.trackAd(this.activity, (String) tag, title, this.sourceId, StringUtil.decode(new byte[]{}, new byte[]{}), this.adSlot, 3, "");
            return;
        }
        positionId = (String) tag;
        // When usePositionConfig is on, the position id from the ad's own config replaces the tag.
        if (adLoader.usePositionConfig && ad.getConfig() != null) {
            positionId = ad.getConfig().adPositionId;
        }

        // Without material, title, sourceId and ecpm keep their previous values and adAvailable is
        // not recomputed.
        Object extAd = AdMaterialUtil.getMaterial(ad);
        if (extAd != null) {
            title = AdMaterialUtil.getTitle(extAd);
            sourceId = AdMaterialUtil.getSlotId(extAd);
            ecpm = AdMaterialUtil.getEcpm(extAd);
            adAvailable = AvailabilityUtil.isAvailable(activity, sourceId);

            if (adLoader.isInterstitialMode() && adLoader.isSlotEnabled(9)) {
                AdLoader.bindAdCallbacks(adLoader, extAd);
            }
        }
        // Joins the DSP name, a decoded separator and the weight into the creative id that
        // FeedAdListener receives.
        String creativeId = ad.getDspName() + StringUtil.decode(new byte[]{}, new byte[]{}) + ad.getWeight();
        int interactionType = ad.getInteractionType();
        // The material title wins, and the ad's own title is used only when that is empty.
        if (TextUtils.isEmpty(title)) {
            title = ad.getTitle();
        }

        if (adLoader.isInteractionEnabled(9)) {
            // Showing directly needs the feature flag, a passing canShowDirect check on the parsed
            // weight and ecpm, and an existing popup. If all hold, AdLoader shows the ad itself
            // and nothing is built here.
            if (FeatureConfig.getInstance().enabled && adLoader.canShowDirect(activity, 9, positionId, title, sourceId, StringUtil.parseNumber(ad.getWeight()), ecpm, adAvailable) && adLoader.popupWindow != null) {
                adLoader.showFeedAd(activity, (String) tag, callback, adSlot, ad);
                adLoader.trackAd(activity, positionId, title, sourceId, StringUtil.decode(new byte[]{}, new byte[]{}), adSlot, 3, StringUtil.decode(new byte[]{}, new byte[]{}) + adAvailable);
                return;
            }
        }

        boolean canReuse = false;
        // canReuse becomes true when the current key's rate is 100 or isInRate accepts it. If the
        // config name is empty or the key is missing, it stays false. A true value skips the
        // branch below, so a new popup is built.
        if (adLoader.isInterstitialMode() && adLoader.useTemplate) {
            TotalConfig config = AdLoader.holder.loader.config;
            if (!TextUtils.isEmpty(config.configName)) {
                if (config.rateMap.containsKey(config.currentKey)) {
                    int rate = config.rateMap.get(config.currentKey);
                    canReuse = rate == 100 || config.isInRate(rate);
                }
            }

            // Reuse the popup that is already showing instead of building a new one
            if (!canReuse && adLoader.popupWindow != null && adLoader.feedAd != null) {
                adLoader.showFeedAd(this.activity, (String) tag, this.callback, this.adSlot, ad);
                return;
            }
        }

        // Clears the old ad and dismisses its popup before adLoader.popupWindow is replaced
        // further down.
        adLoader.clearCurrentAd();
        adLoader.dismissPopup();

        // One FeedLoadCallback carries the title, slot id and availability, and both the
        // interaction and close listeners report through it.
        FeedLoadCallback loadCallback = new FeedLoadCallback(adLoader, positionId, callback, activity, adSlot, loadType);
        loadCallback.adTitle = title;
        loadCallback.adSlotId = sourceId;
        loadCallback.adAvailable = adAvailable;
        FeedAdView xiaoMiViewWrapper = new FeedAdView(this.activity);
        // The wrapped listener is the same object that registerView receives later as adListener.
        FeedInteractionProxy feedAdListener = new FeedInteractionProxy(new FeedAdListener(loadCallback, creativeId, interactionType));
        FeedClickListener closingClickListener = new FeedClickListener(loadCallback);
        xiaoMiViewWrapper.feedAd = ad;
        xiaoMiViewWrapper.closeListener = closingClickListener;
        xiaoMiViewWrapper.adListener = feedAdListener;

        FrameLayout.LayoutParams wrapperLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        wrapperLayoutParams.gravity = Gravity.CENTER;
        xiaoMiViewWrapper.setLayoutParams(wrapperLayoutParams);

        Context context = xiaoMiViewWrapper.getContext();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER;
        xiaoMiViewWrapper.addView(linearLayout, linearLayoutParams);

        // Image size in dp, clamped to 60..150
        int width = AdUtils.adSizeDp;
        // Example: adSizeDp 40 becomes 60, 200 becomes 150, and 100 is kept.
        if (width <= 60) {
            width = 60;
        } else if (width >= 150) {
            width = 150;
        }
        int imageSize = xiaoMiViewWrapper.dpToPx(width);
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.addView(imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // The 1.5 default only matters in the image-list branch. The icon branch keeps the square
        // imageSize.
        float ratio = 1.5F;
        if (xiaoMiViewWrapper.feedAd.getImageList() == null || xiaoMiViewWrapper.feedAd.getImageList().size() <= 0) {
            MMAdImage icon = xiaoMiViewWrapper.feedAd.getIcon();
            if (icon != null && !TextUtils.isEmpty(icon.getUrl())) {
                AdImageLoader.get(context).display(imageView, icon.getUrl());
            }
        } else {
            MMAdImage image = xiaoMiViewWrapper.feedAd.getImageList().get(0);
            AdImageLoader.get(context).display(imageView, image.getUrl());
            if (image.getWidth() > 0 && image.getHeight() > 0) {
                // Example: a 300x200 image gives a ratio of 1.5, so an imageSize of 200px becomes
                // a 300x200px view.
                ratio = image.getWidth() / (float) image.getHeight();
            }
            layoutParams.width = (int) (imageSize * ratio);
            layoutParams.height = imageSize;
        }

        TextView textView = new TextView(context);
        textView.setTextSize(8.0F);
        textView.setTextColor(Color.WHITE);
        textView.setSingleLine(true);
        // A small label with decoded text on a translucent black background, pinned to the
        // bottom-right corner.
        textView.setText(StringUtil.decode(new byte[]{}, new byte[]{}));
        textView.setBackgroundColor(Color.argb(80, 0, 0, 0));
        FrameLayout.LayoutParams logoLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        logoLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        logoLayoutParams.rightMargin = xiaoMiViewWrapper.dpToPx(3.0F);
        logoLayoutParams.bottomMargin = xiaoMiViewWrapper.dpToPx(1.0F);
        textView.setLayoutParams(logoLayoutParams);
        xiaoMiViewWrapper.addView(textView);

        ArrayList<View> clickViews = new ArrayList<>();
        clickViews.add(xiaoMiViewWrapper);
        ArrayList<View> creativeViews = new ArrayList<>();
        creativeViews.add(xiaoMiViewWrapper);
        // The wrapper acts as both the click and the creative view, and linearLayout is the
        // container. The zero-size params are passed through as given.
        FrameLayout.LayoutParams paramsListV2 = new FrameLayout.LayoutParams(0, 0);
        xiaoMiViewWrapper.feedAd.registerView(context, xiaoMiViewWrapper, linearLayout, clickViews, creativeViews, paramsListV2, xiaoMiViewWrapper.adListener, new FeedVideoListener());
        AdLoader holderLoader = AdLoader.holder.loader;
        // The compact button is 11dp with 3dp padding and the default one is 16dp with 4dp
        // padding. Both sit 5dp from the top-right corner.
        if (DeviceConfig.useCompactClose() && !holderLoader.disabled) {
            int closePadding = xiaoMiViewWrapper.dpToPx(3.0F);
            int closeSize = xiaoMiViewWrapper.dpToPx(11.0F);
            CloseButtonView closeButton = new CloseButtonView(xiaoMiViewWrapper.getContext());
            closeButton.setPadding(closePadding, closePadding, closePadding, closePadding);
            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeSize, closeSize);
            closeParams.topMargin = closeParams.rightMargin = xiaoMiViewWrapper.dpToPx(5.0F);
            closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
            if (xiaoMiViewWrapper.closeListener == null) {
                xiaoMiViewWrapper.closeListener = new CompactCloseListener(xiaoMiViewWrapper);
            }
            // The close button stays without a click handler when closing is blocked for this slot
            if (!holderLoader.isInterstitialMode() || !holderLoader.blocksClose(9)) {
                closeButton.setOnClickListener(xiaoMiViewWrapper.closeListener);
            }
            xiaoMiViewWrapper.addView(closeButton, closeParams);

        } else {
            int closePadding = xiaoMiViewWrapper.dpToPx(4.0F);
            int closeSize = xiaoMiViewWrapper.dpToPx(16.0f);
            CloseButtonView closeButtonView = new CloseButtonView(xiaoMiViewWrapper.getContext());
            closeButtonView.setPadding(closePadding, closePadding, closePadding, closePadding);

            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(closeSize, closeSize);
            layoutParams1.topMargin = xiaoMiViewWrapper.dpToPx(5.0f);
            layoutParams1.rightMargin = layoutParams1.topMargin;
            layoutParams1.gravity = Gravity.TOP | Gravity.RIGHT;
            if (xiaoMiViewWrapper.closeListener == null) {
                xiaoMiViewWrapper.closeListener = new DefaultCloseListener(xiaoMiViewWrapper);
            }
            closeButtonView.setOnClickListener(xiaoMiViewWrapper.closeListener);
            xiaoMiViewWrapper.addView(closeButtonView, layoutParams1);
        }

        // Later loads check these shared fields to decide whether to reuse the popup or show the
        // ad directly.
        this.adLoader.feedAd = ad;
        this.adLoader.popupWindow = new AdPopupWindow(activity, popupWidth, popupHeight);
        AdPopupWindow popupWindow = adLoader.popupWindow;
        popupWindow.contentView = xiaoMiViewWrapper;
        // The popup's drag listener is attached to the content view so the user can move the
        // popup.
        xiaoMiViewWrapper.setDragListener(popupWindow.dragListener);
        popupWindow.setContentView(popupWindow.contentView);
        // Default position: right side, a quarter down the visible screen
        if (popupWindow.offsetX < 0 || popupWindow.offsetY < 0) {
            Rect rect = new Rect();
            popupWindow.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int visibleWidth = rect.width();
            int visibleHeight = rect.height();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            popupWindow.activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            // If the visible frame reports a zero size, the display's real metrics are used
            // instead.
            int screenWidth = visibleWidth <= 0 ? displayMetrics.widthPixels : visibleWidth;
            if (visibleHeight <= 0) {
                visibleHeight = displayMetrics.heightPixels;
            }
            popupWindow.offsetY = visibleHeight / 4;
            popupWindow.offsetX = screenWidth - DisplayUtil.dpToPx(popupWindow.activity, 14.0f) - DisplayUtil.dpToPx(popupWindow.activity, 65.0f);
        }
        // Offsets are measured from the top-left of the decor view, matching the gravity given
        // here.
        popupWindow.showAtLocation(popupWindow.activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, popupWindow.offsetX, popupWindow.offsetY);
        // Recorded so a later clearCurrentAd call can find the view that is showing now.
        adLoader.currentAdView = xiaoMiViewWrapper;
    }

    @Override
    public void onFeedAdLoadError(MMAdError adError) {
        // Errors go through the same event code 3 as a missing ad, with the error described for
        // tracking.
        AdLoader.reportEvent(adLoader, this.callback, 3);
        adLoader.trackError(this.activity, (String) this.tag, StringUtil.decode(new byte[]{}, new byte[]{}), this.adSlot, 3, AdErrorUtil.describe(adError, ""));
    }
}
