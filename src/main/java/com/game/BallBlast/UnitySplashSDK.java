/*
 * Lays a full-screen splash image and a spinner over the Unity player's view, then removes them
 * after a fixed delay. onCreate must come first and needs a UnityPlayerActivity, because it copies
 * that activity's mUnityPlayer, which every add and remove call uses. It shows the image, adds the
 * spinner only if the image exists, and posts a 3000 ms main-thread task that runs the callback
 * and then hides both views. Views and resources come from UnityPlayer.currentActivity, and the
 * activity's onDestroy sets the static instance back to null.
 */
package com.game.BallBlast;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.gamers.mncsj.mi.StringFog;
import com.unity3d.player.UnityPlayer;

public class UnitySplashSDK {

    /**
     * Shared instance, set back to null by UnityPlayerActivity.onDestroy.
     */
    public static UnitySplashSDK mInstance;

    public UnityPlayer mUnityPlayer = null;

    public ImageView bgView = null;
    public ProgressBar progressBar;
    public ICreateCallback callback;

    public static UnitySplashSDK getInstance() {
        if (mInstance == null) {
            synchronized (UnitySplashSDK.class){
                if (mInstance == null) {
                    mInstance = new UnitySplashSDK();
                }
            }
        }
        return mInstance;
    }

    /**
     * Rounds to the nearest pixel: with density 1.33, 40 dp gives 53.2 + 0.5, truncated to 53.
     */
    private int dpToPx(int dpValue) {
        float scale = UnityPlayer.currentActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void SetProgressBar(Activity activity) {

        // The spinner is added only when a splash image is showing, so it never appears over a
        // bare player.
        if (bgView == null) {
            return;
        }

        StringFog.decrypt(new byte[]{},new byte[]{});
        StringFog.decrypt(new byte[]{},new byte[]{});

        progressBar = new ProgressBar(UnityPlayer.currentActivity,null,android.R.attr.progressBarStyle);
        progressBar.setIndeterminate(false);

        // A 40 dp square, centred; the negative bottom margin moves it below centre, by 120 dp in
        // landscape and 200 dp otherwise.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dpToPx(40), dpToPx(40));
        layoutParams.gravity = Gravity.CENTER;
        int orientation = activity.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.bottomMargin = -dpToPx(120);
        } else {
            layoutParams.bottomMargin = -dpToPx(200);
        }

        progressBar.setLayoutParams(layoutParams);

        // Added after the image and brought to front, so it draws above the splash background.
        mUnityPlayer.addView(progressBar);
        mUnityPlayer.bringChildToFront(progressBar);
    }

    public void onCreate(Activity activity, ICreateCallback callback) {
        // Casting anything other than a UnityPlayerActivity throws ClassCastException before any
        // view is touched.
        mUnityPlayer = ((UnityPlayerActivity) activity).mUnityPlayer;
        this.onShowSplash();
        SetProgressBar(activity);
        this.callback = callback;
        Handler handle = new Handler(Looper.getMainLooper());

        // The delay is 10 * 300 = 3000 ms; a callback exception is swallowed so the splash is
        // still hidden.
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (callback != null) callback.created();
                } catch (Exception e){}
                onHideSplash();
            }
        }, 10 * 300);
    }

    public void onHideSplash() {
        try {
            // Returns early if the splash was never shown or was already hidden.
            if (bgView == null) {
                return;
            }

            StringFog.decrypt(new byte[]{},new byte[]{});
            StringFog.decrypt(new byte[]{},new byte[]{});

            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Setting bgView to null lets a later onShowSplash add a new image.
                    bgView.setVisibility(View.GONE);
                    mUnityPlayer.removeView(bgView);
                    bgView = null;

                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        mUnityPlayer.removeView(progressBar);
                        progressBar = null;
                    }
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onShowSplash() {
        // Prevents a second splash image from being stacked on the first.
        if (bgView != null) {
            return;
        }
        try {
            Resources resources = UnityPlayer.currentActivity.getResources();
            final int resourceId = resources.getIdentifier(StringFog.decrypt(new byte[]{},new byte[]{}), StringFog.decrypt(new byte[]{},new byte[]{}), UnityPlayer.currentActivity.getPackageName());

            // getIdentifier returns 0 when no resource matches; then neither the image nor the
            // spinner appears.
            if (resourceId == 0) {
                return;
            }

            StringFog.decrypt(new byte[]{},new byte[]{});
            StringFog.decrypt(new byte[]{},new byte[]{});

            bgView = new ImageView(UnityPlayer.currentActivity);
            bgView.setBackgroundColor(Color.parseColor(StringFog.decrypt(new byte[]{},new byte[]{})));
            bgView.setBackgroundResource(resourceId);
            bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // FILL_PARENT in both directions covers the whole player view, and bringing it to
            // front puts it above the Unity content.
            mUnityPlayer.addView(bgView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            mUnityPlayer.bringChildToFront(bgView);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreate's delayed task, just before the splash is hidden.
     */
    public interface ICreateCallback {

        void created();
    }
}
