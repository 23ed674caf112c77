/*
 * Relays the Unity splash view's appearance and removal to a single listener held by a lazily
 * created singleton. attach() reads the UnityPlayer from a field on the activity's direct
 * superclass and the splash view from a field on that player. It then maps the view's window
 * attach and detach to the listener's show and hide. When a field is missing or the view is null,
 * it reports show at once and hide 3000 ms later; notifyShown() and notifyHidden() fire the same
 * events by hand.
 */
package com.game.BallBlast;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.gamers.mncsj.mi.StringFog;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Objects;

public class SplashScreen {
    private static SplashScreen instance;
    private static final Object LOCKER = new Object();

    /**
     * Only one listener is kept, and events that fire while it is null are dropped. In the
     * fallback path, the immediate show is lost unless the listener was set through getInstance()
     * before attach().
     */
    private SplashListener splashListener;

    public interface SplashListener {
        void onSplashHide();

        default void onSplashShow() { }
    }

    public static SplashScreen attach(Activity activity) {
        try {
            final Field field = activity.getClass().getSuperclass().getDeclaredField(StringFog.decrypt(new byte[]{}, new byte[]{}));
            field.setAccessible(true);
            UnityPlayer unityPlayer = (UnityPlayer) field.get(activity);

            final Field mSplashScreen = unityPlayer.getClass().getDeclaredField(StringFog.decrypt(new byte[]{}, new byte[]{}));
            mSplashScreen.setAccessible(true);
            View splashScreenView = (View) mSplashScreen.get(unityPlayer);

            if (splashScreenView == null) {
                // A null splash view is thrown as IllegalAccessException so that it takes the same
                // timed fallback as a missing field.
                throw new IllegalAccessException();
            }

            splashScreenView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    onShow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    onHide();
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
            onShow();

            // The delay runs on the main looper of UnityPlayer.currentActivity, not of the
            // activity passed in.
            new Handler(UnityPlayer.currentActivity.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    onHide();
                }
            }, 3000);
        }

        return getInstance();
    }

    public static SplashScreen getInstance() {
        if (Objects.isNull(instance)) {
            synchronized (LOCKER) {
                if (Objects.isNull(instance)) {
                    instance = new SplashScreen();
                }
            }
        }

        return instance;
    }

    private static void onHide() {
        SplashListener splashListener = SplashScreen.getInstance().splashListener;

        if (splashListener != null) {
            splashListener.onSplashHide();
        }
    }

    private static void onShow() {
        SplashListener splashListener = SplashScreen.getInstance().splashListener;

        if (splashListener != null) {
            splashListener.onSplashShow();
        }
    }

    public void setSplashListener(SplashListener splashListener) {
        this.splashListener = splashListener;
    }

    public static void notifyShown() {
        onShow();
    }

    public static void notifyHidden() {
        onHide();
    }
}
