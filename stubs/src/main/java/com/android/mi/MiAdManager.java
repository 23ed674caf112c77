package com.android.mi;

import android.app.Activity;
import android.app.Application;

import com.android.gs.mi.AdCallback;
import com.wc.ads.AdLoader;

import java.util.function.BooleanSupplier;

/**
 * Stand-in for the channel's ad SDK manager. It hands the ad display to com.wc.ads.AdLoader;
 * the consent screen, splash ads, reward videos and the exit prompt are not rebuilt.
 * No ad shows before the online start time that the game sets.
 */
public class MiAdManager {
    private static final MiAdManager instance = new MiAdManager();

    public Application application;
    public Activity activity;

    public static MiAdManager getInstance() {
        return instance;
    }

    private static boolean adsAllowed() {
        BooleanSupplier onlineStartTime = StartActivity.onlineStartTimeCallback;
        return onlineStartTime != null && onlineStartTime.getAsBoolean();
    }

    public void initApp(Application application, String appId, String appKey, String channel, String extra) {
        this.application = application;
        if (StartActivity.sUserAgreedPrivacyCallback != null) {
            StartActivity.sUserAgreedPrivacyCallback.run();
        }
    }

    public void init(Activity activity, int width, int height) {
        this.activity = activity;
        if (adsAllowed()) {
            AdLoader.holder.loader.loadFloatAd(activity, Constans.DEFAULT_BANNER_POSITION_ID, width, height);
        }
    }

    public void showAdSplash(Activity activity) {
    }

    public void showInsert() {
        if (!adsAllowed()) {
            return;
        }
        AdCallback fallback = (event, code) -> {
            if (event == 3) {
                AdLoader.holder.loader.loadFeedAd(activity, Constans.SUPPLY_INTERSTIAL_POSITION_ID, null);
            }
        };
        AdLoader.holder.loader.loadTemplateAd(activity, Constans.DEFAULT_INTERSTIAL_POSITION_ID, fallback);
    }

    public void displayRewardVideoAd(Activity activity, MiAdCallback callback) {
        if (adsAllowed()) {
            callback.onSuccess();
        } else {
            callback.onFailed();
        }
    }

    public void exit(Activity activity) {
        activity.finish();
    }
}
