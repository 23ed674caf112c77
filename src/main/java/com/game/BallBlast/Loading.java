/*
 * Shows a full-screen, touch-absorbing overlay with a spinner and a label over the current Unity
 * activity, and pauses the UnityPlayer while it is up. The player is found once, in the
 * constructor, by reflection; when that fails, mUnityPlayer stays null and show() and hide()
 * return early. All view work is posted to the UI thread, and a main-looper handler hides the
 * overlay after a timeout that show() arms and hide() cancels. show(LoadingCallback) and observe()
 * tie the overlay to a caller's work and to the next view added to the window.
 */
package com.game.BallBlast;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gamers.mncsj.mi.StringFog;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Objects;

public class Loading {

    @SuppressLint("StaticFieldLeak")
    private static Loading instance;
    private static final Object LOCKER = new Object();

    private UnityPlayer mUnityPlayer;

    private FrameLayout loadingView;

    /**
     * Set by show(LoadingCallback) and cleared by hide(boolean), so a second callback-driven show
     * is ignored until the first one is hidden.
     */
    private boolean isLoading = false;

    /**
     * Bound to the main looper so that delayTask, which touches views, runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable delayTask = new Runnable() {
        @Override
        public void run() {
            hideLoadingView(true);
        }
    };

    public Loading() {
        Class<?> clsTemp = UnityPlayer.currentActivity.getClass();
        try {
            // Climbs from the activity's runtime class toward Object until it reaches a class
            // whose name equals the StringFog string. If none matches, the loop ends with null and
            // the constructor returns.
            do {
                if (clsTemp == null || clsTemp.getName().equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                    break;
                }

                clsTemp = clsTemp.getSuperclass();
            } while (true);

            if (clsTemp == null) {
                return;
            }
            final Field field = clsTemp.getDeclaredField(StringFog.decrypt(new byte[]{}, new byte[]{}));
            field.setAccessible(true);
            mUnityPlayer = (UnityPlayer) field.get(UnityPlayer.currentActivity);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {

        }
    }

    /**
     * Runs only inside the UI-thread runnables posted by show(), after show() has checked that
     * mUnityPlayer is set. The player is paused before the overlay appears.
     */
    private void createLoadingView() {
        mUnityPlayer.pause();
        loadingView = new FrameLayout(UnityPlayer.currentActivity);
        loadingView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        loadingView.setBackgroundColor(UnityPlayer.currentActivity.getResources().getColor(android.R.color.transparent));

        ProgressBar progressBar = new ProgressBar(UnityPlayer.currentActivity, null, android.R.attr.progressBarStyle);
        progressBar.setIndeterminate(true);
        // getIdentifier returns 0 when no such resource exists, which keeps the platform's default
        // spinner.
        int progressId = UnityPlayer.currentActivity.getResources().getIdentifier(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}), UnityPlayer.currentActivity.getPackageName());
        if (progressId > 0) {
            progressBar.setIndeterminateDrawable(UnityPlayer.currentActivity.getResources().getDrawable(progressId));
        }

        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressParams);

        loadingView.addView(progressBar);

        TextView loadingText = new TextView(UnityPlayer.currentActivity);

        Locale locale = UnityPlayer.currentActivity.getResources().getConfiguration().getLocales().get(0);
        // Only the language is compared, so en-US and en-GB both select the first label.
        boolean isEn = locale != null && Locale.ENGLISH.getLanguage().equals(locale.getLanguage());

        if (isEn) {
            loadingText.setText(StringFog.decrypt(new byte[]{}, new byte[]{}));
        } else {
            loadingText.setText(StringFog.decrypt(new byte[]{}, new byte[]{}));
        }
        loadingText.setTextColor(UnityPlayer.currentActivity.getResources().getColor(android.R.color.white));
        loadingText.setTextSize(18);

        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        // An 80-pixel top margin pushes the centered label below the centered spinner.
        textParams.setMargins(0, 80, 0, 0);
        loadingText.setLayoutParams(textParams);

        loadingView.addView(loadingText);

        // A clickable overlay consumes touches so they do not reach the game views beneath it.
        loadingView.setClickable(true);

        decorView().addView(loadingView);

        loadingView.setVisibility(View.VISIBLE);
    }

    private ViewGroup decorView() {
        return (ViewGroup) UnityPlayer.currentActivity.getWindow().getDecorView();
    }

    public static Loading getInstance() {
        if (Objects.isNull(instance)) {
            synchronized (LOCKER) {
                if (Objects.isNull(instance)) {
                    instance = new Loading();
                }
            }
        }

        return instance;
    }

    /**
     * With play false the view is removed without resuming the player, which is what show() needs
     * just before it builds a new overlay. A null loadingView makes repeated hides do nothing.
     */
    private synchronized void hideLoadingView(boolean play) {
        if (null == loadingView) {
            return;
        }

        loadingView.setVisibility(View.GONE);

        if (null != mUnityPlayer) {
            if (play) {
                mUnityPlayer.resume();
            }

            decorView().removeView(loadingView);
        }

        loadingView = null;
    }

    public void hide() {
        hide(true);
    }

    public String i18n(String msg) {
        Resources resources = UnityPlayer.currentActivity.getResources();
        // Looks up a string resource named by a prefix plus the lowercased message with its spaces
        // replaced; for example, "Please Wait" becomes "please wait" before the replacement. With
        // no match, getIdentifier gives 0 and the message comes back unchanged.
        int resid = resources.getIdentifier(StringFog.decrypt(new byte[]{}, new byte[]{}) + msg.toLowerCase().replace(" ", StringFog.decrypt(new byte[]{}, new byte[]{})), StringFog.decrypt(new byte[]{}, new byte[]{}), UnityPlayer.currentActivity.getPackageName());

        return resid > 0 ? resources.getString(resid) : msg;
    }

    public boolean observe() {
        final ViewGroup rootView = (ViewGroup) UnityPlayer.currentActivity.getWindow().getDecorView();

        if (null == rootView) {
            return false;
        }

        // Replaces any listener already on the decor view. On the first child added, the listener
        // detaches itself and hides with resume, so only one addition triggers a hide.
        rootView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View view, View view1) {
                StringFog.decrypt(new byte[]{}, new byte[]{});
                String message = StringFog.decrypt(new byte[]{}, new byte[]{}) + view1.getClass();
                rootView.setOnHierarchyChangeListener(null);
                hide(true);
            }

            @Override
            public void onChildViewRemoved(View view, View view1) {
                StringFog.decrypt(new byte[]{}, new byte[]{});
                String message = StringFog.decrypt(new byte[]{}, new byte[]{}) + view1.getClass();
            }
        });
        return true;
    }

    public Loading show() {
        if (null == mUnityPlayer) {
            return this;
        }

        // Both branches rebuild the overlay, but only a fresh show arms the 5000 ms timeout.
        // Calling show() while the overlay is up therefore leaves the existing timer running.
        if (null != loadingView) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoadingView(false);

                    createLoadingView();
                }
            });
            return this;
        }

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoadingView(false);
                createLoadingView();
            }
        });

        timeout(5000);

        return this;
    }

    public Loading timeout(int mm) {
        // Cancelling first keeps a single pending hide, so a later call replaces the deadline; mm
        // is in milliseconds.
        handler.removeCallbacks(delayTask);
        handler.postDelayed(delayTask, mm);

        return this;
    }

    public void hide(final boolean resume) {
        // Cleared even when the player is missing, so show(LoadingCallback) can run again.
        isLoading = false;

        if (null == mUnityPlayer) {
            return;
        }

        handler.removeCallbacks(delayTask);

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoadingView(resume);
            }
        });
    }

    public void show(LoadingCallback loadingCallback) {
        // Checked once without the lock as a fast path and again inside it. The callback then runs
        // under LOCKER on the caller's thread, possibly before the posted UI work has built the
        // overlay.
        if (isLoading) {
            return;
        }

        synchronized (LOCKER) {
            if (isLoading) {
                return;
            }

            isLoading = true;

            show();

            loadingCallback.onLoading(this);
        }
    }

    public interface LoadingCallback {
        void onLoading(Loading loading);
    }
}
