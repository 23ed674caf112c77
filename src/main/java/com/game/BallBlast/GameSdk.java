/*
 * Static bridge between the game and the MiAdManager ad library. initialization runs with the
 * Application: it stores the caller's done callback for privacy agreement, sets a time-based
 * online-start check, copies the ad position IDs into the library's constants and only then calls
 * initApp. activityOnCreate then shows the privacy float, initializes the manager for the activity
 * and shows a splash ad; the remaining methods forward to the manager.
 */
package com.game.BallBlast;

import android.app.Application;

import com.android.mi.MiAdCallback;
import com.android.mi.MiAdManager;
import com.android.mi.StartActivity;
import com.game.privacy.PrivacyManager;
import com.gamers.mncsj.mi.StringFog;

public class GameSdk {

    public static void initialization(Application application, Runnable done){
        // done runs when StartActivity invokes this callback after privacy agreement, not during
        // initialization.
        StartActivity.sUserAgreedPrivacyCallback = () -> done.run();
        // Returns true only once the device clock, in epoch milliseconds, passes the fixed
        // threshold.
        StartActivity.onlineStartTimeCallback = () -> System.currentTimeMillis() > 1756051200000L; // 1.7560512E12L
        com.android.mi.Constans.SPLASH_POSITION_ID = Constans.SPLASH_POSITION_ID;
        com.android.mi.Constans.DEFAULT_BANNER_POSITION_ID = StringFog.decrypt(new byte[]{}, new byte[]{});
        com.android.mi.Constans.SUPPLY_BANNER_POSITION_ID = StringFog.decrypt(new byte[]{}, new byte[]{});
        com.android.mi.Constans.DEFAULT_INTERSTIAL_POSITION_ID = StringFog.decrypt(new byte[]{}, new byte[]{});
        com.android.mi.Constans.SUPPLY_INTERSTIAL_POSITION_ID = StringFog.decrypt(new byte[]{}, new byte[]{});
        com.android.mi.Constans.DEFAULT_RewardVideo_POSITION_ID = StringFog.decrypt(new byte[]{}, new byte[]{});

        MiAdManager.getInstance().initApp(application, Constans.AppId, Constans.AppKey, StringFog.decrypt(new byte[]{}, new byte[]{}) , StringFog.decrypt(new byte[]{}, new byte[]{}));
    }

    public static void activityOnCreate(GameActivity activity){
        PrivacyManager.getInstance().showFloatPrivacy(activity);
        MiAdManager.getInstance().init(activity, 80, 75);
        MiAdManager.getInstance().showAdSplash(activity);
    }

    public static void showRewardAd(GameActivity activity, MyAdCallback myAdCallback){
        // Adapts the library callback to MyAdCallback, forwarding success and failure one-to-one.
        MiAdManager.getInstance().displayRewardVideoAd(activity, new MiAdCallback() {
            @Override
            public void onSuccess() {
                myAdCallback.onSuccess();
            }

            @Override
            public void onFailed() {
                myAdCallback.onFailed();
            }
        });
    }

    public static void showInterstitial(){
        MiAdManager.getInstance().showInsert();
    }

    public static void exit(GameActivity activity){
        MiAdManager.getInstance().exit(activity);
    }
}
