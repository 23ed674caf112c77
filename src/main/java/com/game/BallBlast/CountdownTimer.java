/*
 * Runs a repeating countdown on an activity and shows the last ten seconds of each cycle as red
 * text pinned to the top-left of the window's decor view. countdown() cancels any running timer
 * and removes a shown overlay, then starts a CountDownTimer whose ticks add the overlay once ten
 * or fewer seconds remain. When a cycle ends, it removes the overlay, calls the callback if the
 * activity has focus, and restarts with interval as the new length until the activity finishes or
 * is destroyed.
 */
package com.game.BallBlast;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gamers.mncsj.mi.StringFog;

public class CountdownTimer {
    public interface TimerCallback {
        void onTimerFinish();
    }

    private CountDownTimer timer;
    private boolean isAdded = false;
    private final Activity activity;
    private final TimerCallback callback;
    private final ViewGroup unityLayout;
    private final TextView overlayTextView;
    private final FrameLayout.LayoutParams params;

    public CountdownTimer(Activity activity, TimerCallback callback) {
        this.activity = activity;
        this.callback = callback;

        // The overlay is added straight onto the decor view: 14sp bold text placed 20 pixels from
        // the top-left corner.
        this.unityLayout = (ViewGroup) activity.getWindow().getDecorView();
        this.overlayTextView = new TextView(activity);
        this.overlayTextView.setTextSize(14);
        this.overlayTextView.setTypeface(null, Typeface.BOLD);
        this.overlayTextView.setTextColor(Color.RED);
        this.overlayTextView.setGravity(Gravity.START | Gravity.TOP);
        this.params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        this.params.gravity = Gravity.START | Gravity.TOP;
        this.params.leftMargin = 20;
        this.params.topMargin = 20;
    }

    /**
     * Builds a string resource name from a fixed prefix plus the lowercased text with its spaces
     * replaced; when no such resource exists the id is 0 and the text itself is returned.
     */
    private String i18n(String text) {
        Resources resources = this.activity.getResources();
        int id = resources.getIdentifier(
            StringFog.decrypt(new byte[]{}, new byte[]{}) + text.toLowerCase().replace(" ", StringFog.decrypt(new byte[]{}, new byte[]{})),
            StringFog.decrypt(new byte[]{}, new byte[]{}),
            this.activity.getPackageName()
        );
        return id > 0 ? resources.getString(id) : text;
    }

    public void countdown(final int seconds, final int interval) {
        if (this.timer != null) {
            this.timer.cancel();
        }

        if (this.isAdded) {
            this.unityLayout.removeView(this.overlayTextView);
            this.isAdded = false;
        }

        // Example: countdown(30, 60) ticks once a second; remaining is the truncated number of
        // seconds left, so 9999 ms shows 9, and the overlay appears once remaining is 10 or less
        // while the activity has focus.
        this.timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int remaining = (int) (millisUntilFinished / 1000);
                if (remaining <= 10 && isActivityVisible()) {
                    if (!isAdded) {
                        unityLayout.addView(overlayTextView, params);
                        isAdded = true;
                    }
                    overlayTextView.setText(i18n(StringFog.decrypt(new byte[]{}, new byte[]{})) + remaining + StringFog.decrypt(new byte[]{}, new byte[]{}));
                }
            }

            @Override
            public void onFinish() {
                // If the activity lacks focus here, the overlay stays and isAdded stays true; the
                // next countdown call removes it.
                if (isAdded && isActivityVisible()) {
                    unityLayout.removeView(overlayTextView);
                    isAdded = false;
                }

                if (isActivityVisible()) {
                    callback.onTimerFinish();
                }

                // After the first cycle, every cycle lasts interval seconds.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    countdown(interval, interval); // 自动重启定时器
                }
            }
        };

        this.timer.start();
    }

    public boolean isActivityVisible() {
        return !activity.isFinishing() && !activity.isDestroyed() && activity.hasWindowFocus();
    }
}
