/*
 * Game activity that wires the ad SDK into the engine activity: it hands creation and quitting to
 * GameSdk and turns reward ad results into 1 or 0 for Helper.
 */
package com.game.BallBlast;

import android.os.Bundle;
import android.view.Window;

import com.gamers.mncsj.mi.StringFog;
import com.math.test.Helper;

public class GameActivity extends UnityPlayerActivity {

    @Override
    public void AD_QuitGame() {
        GameSdk.exit(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before super.onCreate sets up the content, or the
        // request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        GameSdk.activityOnCreate(this);
        UnitySplashSDK.getInstance().onCreate(this, null);
    }

    public void showInterstitial() {
        StringFog.decrypt(new byte[]{}, new byte[]{});
        StringFog.decrypt(new byte[]{}, new byte[]{});
        GameSdk.showInterstitial();
    }

    /**
     * 显示激励广告
     */
    public void ShowRewardAd(){
        StringFog.decrypt(new byte[]{}, new byte[]{});
        StringFog.decrypt(new byte[]{}, new byte[]{});
        //回调完成，直接调用 GameSdk 的回调方法
        Loading.getInstance().show(loading -> showRewardAdWithCallback(loading));
    }

    /**
     * Runs once Loading reports it is shown; the loading view is hidden on both success and
     * failure.
     */
    private void showRewardAdWithCallback(Loading loading) {
        GameSdk.showRewardAd(this, new MyAdCallback() {
            @Override
            public void onSuccess() {
                Helper.setADCallback(1);
                loading.hide();
            }

            @Override
            public void onFailed() {
                Helper.setADCallback(0);
                loading.hide();
            }
        });
    }
}
