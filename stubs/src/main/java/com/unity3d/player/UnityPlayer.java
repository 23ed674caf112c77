package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view: a plain FrameLayout that keeps the state
 * that the activity's calls set. No engine runs behind it.
 */
public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public boolean paused;
    public boolean destroyed;
    public boolean hasFocus;
    public InputEvent lastEvent;

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        currentActivity = (Activity) context;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }

    /**
     * The low-memory warning is dropped here, while Unity's player passes it on to the engine.
     */
    public void lowMemory() {
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public boolean injectEvent(InputEvent event) {
        lastEvent = event;
        return true;
    }
}
