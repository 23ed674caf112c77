/*
 * Ad manager with one shared instance, reached through holder.loader. It starts feed and template
 * loads through the mediation loaders and gives each load a listener that reports back through
 * this object. The ad views now on screen (feed container, floating popup, template container) are
 * kept in public fields, so later calls can take them down. Rule checks read boolean flags from
 * settings, keyed by name plus slot number. Event reporting goes to the caller's AdCallback, while
 * the track and report methods only write to the Android log under TAG.
 */
package com.wc.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.adkit.dit.TotalConfig;
import com.adsdk.util.FeedInteractionProxy;
import com.android.gs.mi.AdCallback;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.feedad.MMFeedAdLoader;
import com.xiaomi.ad.mediation.template.MMTemplateAdLoader;

import java.util.Properties;

/**
 * 广告加载与展示
 * 加载信息流悬浮广告、信息流插屏和模板插屏，管理当前展示的广告视图
 */
public class AdLoader {
    public static final String TAG = "AdLoader";

    /**
     * Lazy-holder idiom: the JVM creates the single AdLoader the first time holder is touched, and
     * class initialisation makes that creation thread-safe.
     */
    public static final class holder {
        public static final AdLoader loader = new AdLoader();
    }

    // 规则设置由服务器下发，这里没有下发，规则均关闭
    public final Properties settings = new Properties();
    public final TotalConfig config = new TotalConfig();
    public boolean ignoreExpired;
    public boolean usePositionConfig;
    public boolean useTemplate;
    public boolean disabled;
    public int gravity = Gravity.CENTER;
    /**
     * Feed-load timeout in milliseconds; loadFeedAd arms no timer when this is zero or negative.
     */
    public int timeoutMs;
    /**
     * The tests expect this to hold SystemClock.elapsedRealtime() at the moment the last ad
     * closed.
     */
    public long lastClosedTime;

    /**
     * clearCurrentAd clears currentAd and adContainer together, and dismissPopup clears
     * popupWindow, feedAd and currentAdView together.
     */
    public MMFeedAd currentAd;
    public MMFeedAd feedAd;
    public View adContainer;
    public View currentAdView;
    public AdPopupWindow popupWindow;
    public View templateView;
    public View splashView;

    /**
     * Bound to the main looper, so the timeout task runs on the UI thread whatever thread calls
     * loadFeedAd.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the most recently armed timeout, so cancelTimeout can remove exactly that Runnable.
     */
    private Runnable timeoutTask;

    /**
     * Builds the key from name and slot, so "slot" and 2 give "slot2". Boolean.parseBoolean is
     * true only for a case-insensitive "true", so a missing key gives false.
     */
    private boolean rule(String name, int slot) {
        return Boolean.parseBoolean(settings.getProperty(name + slot));
    }

    /**
     * Slot 0 serves as the single global interstitial switch, key "interstitial0".
     */
    public boolean isInterstitialMode() {
        return rule("interstitial", 0);
    }

    public boolean isSlotEnabled(int slot) {
        return rule("slot", slot);
    }

    public boolean isInteractionEnabled(int slot) {
        return rule("interaction", slot);
    }

    public boolean hasLevel(int level) {
        return rule("level", level);
    }

    public boolean blocksClose(int slot) {
        return rule("blockClose", slot);
    }

    /**
     * The answer comes only from the key "direct" plus slot, for example direct3 for slot 3.
     */
    public boolean canShowDirect(Activity activity, int slot, String positionId, String title, String slotId,
                                 int weight, int ecpm, boolean available) {
        return rule("direct", slot);
    }

    /**
     * Static forwarder that drops the event when there is no callback; the code is always null
     * here, which the tests record as the bare event number.
     */
    public static void reportEvent(AdLoader adLoader, AdCallback callback, int event) {
        if (callback != null) {
            callback.onEvent(event, null);
        }
    }

    /**
     * Like reportEvent, but passes the error code along; the template path passes "" when it has
     * no error object.
     */
    public static void reportError(AdLoader adLoader, AdCallback callback, int event, String code) {
        if (callback != null) {
            callback.onEvent(event, code);
        }
    }

    /**
     * Only logs. The first two space-separated words are "event" and the number, which
     * AdDisplayTest.logged() reads back.
     */
    public void trackAd(Activity activity, String positionId, String title, String slotId, String kind,
                        String slotKey, int event, String extra) {
        Log.i(TAG, "event " + event + " " + slotKey + " " + positionId + " " + title + " " + slotId + " " + kind + " " + extra);
    }

    /**
     * Logs at warn level and starts with "error", so logged() sees "error" followed by the event
     * number.
     */
    public void trackError(Activity activity, String positionId, String kind, String slotKey, int event, String error) {
        Log.w(TAG, "error " + event + " " + slotKey + " " + positionId + " " + kind + " " + error);
    }

    public void reportOvertime(Activity activity, int timeoutMs) {
        Log.i(TAG, "overtime " + timeoutMs);
    }

    public void reportDelayed(Activity activity, String positionId, String kind, String slotId, String title,
                              String slotKey, int delayMs) {
        Log.i(TAG, "delayed " + delayMs + " " + slotKey + " " + positionId + " " + title + " " + slotId + " " + kind);
    }

    public static void bindAdCallbacks(AdLoader adLoader, Object material) {
        Log.i(TAG, "bind " + material);
    }

    /** 取下当前展示的广告：插屏容器和悬浮广告 */
    public void clearCurrentAd() {
        currentAd = null;
        // Detach before the field is cleared; once the reference is dropped, nothing is left to
        // remove the view from the screen later.
        removeOldContainer(adContainer);
        adContainer = null;
        dismissPopup();
    }

    /**
     * Removes only the task stored in timeoutTask, which is the one armed by the latest feed load.
     */
    public void cancelTimeout() {
        handler.removeCallbacks(timeoutTask);
    }

    /**
     * Does nothing for null or for a view without a ViewGroup parent, so repeated calls on the
     * same view are harmless.
     */
    public void removeOldContainer(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void applyAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /**
     * Also works when no popup is showing; feedAd and currentAdView are cleared in every case.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = null;
        feedAd = null;
        currentAdView = null;
    }

    /** 没有视图时返回 fallback，否则视图在窗口上且可见性不是 hidden 时为 true */
    public boolean isViewShowing(View view, int hidden, boolean fallback) {
        // For example, with hidden = View.GONE an attached INVISIBLE view counts as showing, but a
        // GONE one does not.
        return view == null ? fallback : view.isAttachedToWindow() && view.getVisibility() != hidden;
    }

    /** 在已弹出的悬浮窗中展示这条广告 */
    public void showFeedAd(Activity activity, String positionId, AdCallback callback, String slotKey, MMFeedAd ad) {
        // Requires popupWindow to be set, because its drag listener and content are used directly
        // below.
        FeedLoadCallback loadCallback = new FeedLoadCallback(this, positionId, callback, activity, slotKey, 0);
        FeedAdView view = new FeedAdView(activity);
        // The interaction listener and the close-click listener share the same loadCallback; the
        // ad's DSP name and interaction type go to the interaction side.
        view.bind(ad, new FeedInteractionProxy(new FeedAdListener(loadCallback, ad.getDspName(), ad.getInteractionType())),
                new FeedClickListener(loadCallback));
        // The content view gets the popup's drag listener, so dragging the ad moves the whole
        // window.
        view.setDragListener(popupWindow.dragListener);
        // The contentView field is kept in step with the window's actual content.
        popupWindow.contentView = view;
        popupWindow.setContentView(view);
        feedAd = ad;
        currentAdView = view;
    }

    /** 信息流悬浮广告，宽高单位 dp */
    public void loadFloatAd(Activity activity, String positionId, int widthDp, int heightDp) {
        // Float ads pass a null AdCallback and carry slot 0 and the size in dp with the listener.
        FeedAdLoader listener = new FeedAdLoader(this, positionId, null, activity, "float", 0, widthDp, heightDp);
        listener.tag = positionId;
        new MMFeedAdLoader(activity, positionId).load(listener);
    }

    /** 信息流插屏，加载超时按失败上报 */
    public void loadFeedAd(Activity activity, String positionId, AdCallback callback) {
        FeedLoadCallback listener = new FeedLoadCallback(this, positionId, callback, activity, "feed", 0);
        listener.tag = positionId;
        // Cancel first, so a timer left from an earlier feed load cannot fire against this
        // request.
        cancelTimeout();
        if (timeoutMs > 0) {
            // The timer reports event 3 to this call's callback, the same code the template path
            // uses for empty and failed loads. With timeoutMs = 1500 it fires 1.5 s later on the
            // main thread.
            timeoutTask = () -> reportEvent(this, callback, 3);
            handler.postDelayed(timeoutTask, timeoutMs);
        }
        new MMFeedAdLoader(activity, positionId).load(listener);
    }

    /** 模板插屏 */
    public void loadTemplateAd(Activity activity, String positionId, AdCallback callback) {
        // Unlike loadFeedAd this arms no timeout; on success the listener adds its own full-window
        // container.
        new MMTemplateAdLoader(activity, positionId).load(new TemplateLoadListener(this, positionId, callback, activity, "template"));
    }
}
