/*
 * Hosts a UnityPlayer as the activity's whole content view and forwards lifecycle, focus,
 * configuration, memory and input events to it, pairing background music with pause, resume and
 * the splash hide callback. onCreate builds the player, attaches a splash screen listener and
 * looks up two UnityPlayer methods by reflection, which onStart and onStop invoke when found and
 * otherwise replace with resume and pause. Back key presses go through AD_QuitGame, which posts
 * QuitTask to the UI thread: a press within two seconds of the previous one finishes the activity,
 * and other presses show a toast. onDestroy clears UnitySplashSDK.mInstance, so a later activity
 * gets a fresh splash helper bound to its own player.
 */
package com.game.BallBlast;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.mi.MiActivity;
import com.gamers.mncsj.mi.StringFog;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

public class UnityPlayerActivity extends MiActivity implements SplashScreen.SplashListener, IUnityPlayerLifecycleEvents {
    public UnityPlayer mUnityPlayer;

    /**
     * onCreate passes the intent's string extra through this hook and writes the result back, so
     * an override can alter the arguments before the player is built.
     */
    public String updateUnityCommandLineArguments(String str) {
        return str;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Window features must be requested before setContentView installs content, or the request
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        String str = updateUnityCommandLineArguments(getIntent().getStringExtra(StringFog.decrypt(new byte[]{},new byte[]{})));
        getIntent().putExtra(StringFog.decrypt(new byte[]{},new byte[]{}),str);
        // The activity is both the context and the lifecycle listener, so onUnityPlayerUnloaded
        // and onUnityPlayerQuitted receive the player's callbacks.
        this.mUnityPlayer = new UnityPlayer(this, this);
        setContentView(this.mUnityPlayer);
        // Focus on the player lets it receive key input.
        this.mUnityPlayer.requestFocus();

        // The listener makes onSplashHide start the background music once the splash screen goes
        // away.
        SplashScreen.attach(this).setSplashListener(this);

        // getDeclaredMethods also returns non-public methods; the loop stops as soon as both are
        // found, and a name that never matches leaves its field null.
        for (java.lang.reflect.Method method : UnityPlayer.class.getDeclaredMethods()) {
            if (method.getName().equals(StringFog.decrypt(new byte[]{},new byte[]{}))) {
                this.startMethod = method;
            } else if (method.getName().equals(StringFog.decrypt(new byte[]{},new byte[]{}))) {
                this.stopMethod = method;
            }

            if (this.startMethod != null && this.stopMethod != null) {
                break;
            }
        }

    }

    /**
     * A null field makes onStart or onStop fall back to the public resume or pause call.
     */
    private java.lang.reflect.Method startMethod;
    private java.lang.reflect.Method stopMethod;

    @Override
    public void onUnityPlayerUnloaded() {
        // Unloading the player sends the task to the background instead of finishing the activity.
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted() {

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Storing the new intent makes later getIntent calls return it rather than the launch
        // intent.
        setIntent(intent);
    }

    // Quit Unity
    @Override
    public void onDestroy() {
        // Music stops before the player is destroyed, and the splash singleton is cleared so
        // getInstance builds a new one for the next activity.
        BackgroundMusic.getInstance(this).end();
        this.mUnityPlayer.destroy();
        UnitySplashSDK.mInstance = null;
        super.onDestroy();
    }

    @Override
    public void onSplashHide() {
        BackgroundMusic.getInstance(this).play();
    }

    /**
     * Runs on the UI thread because it shows a toast or finishes the activity.
     */
    private class QuitTask implements Runnable{
        @Override
        public void run() {
            if(doubleClickExit(UnityPlayerActivity.this)) {
                UnityPlayerActivity.this.finish();
            } else {
                Toast.makeText(UnityPlayerActivity.this, StringFog.decrypt(new byte[]{},new byte[]{}) , Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts at 0, so the first press usually counts as a first press, because elapsed time since
     * boot exceeds two seconds.
     */
    private long exitTime = 0;

    // Returns true when called again within two seconds of the previous call
    private boolean doubleClickExit(Activity activity) {
        // Example: a press at 10000 ms stores 10000 and returns false; a press at 11500 ms gives
        // 1500, not above 2000, and returns true.
        if(SystemClock.elapsedRealtime() - exitTime > 2000) {
            exitTime = SystemClock.elapsedRealtime();
            return false;
        }
        return true;
    }

    public void AD_QuitGame() {
        // Any error from posting the task is swallowed.
        try {
            runOnUiThread(new QuitTask());
        } catch (Throwable e) {
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events go straight to the player.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        else {
            // Back key-down events start the quit flow and return without calling super, so the
            // default handlers never see them.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
                AD_QuitGame();
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AD_QuitGame();
    }

    // Pause Unity
    @Override
    public void onPause() {
        // Music pauses before the player does, and resumes before it in onResume.
        BackgroundMusic.getInstance(this).pauseBackgroundMusic();
        this.mUnityPlayer.pause();
        super.onPause();
    }

    // Resume Unity
    @Override
    public void onResume() {
        BackgroundMusic.getInstance(this).resumeBackgroundMusic();
        this.mUnityPlayer.resume();
        super.onResume();
    }

    // Low Memory Unity
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        this.mUnityPlayer.lowMemory();
    }

    // Trim Memory Unity
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level is forwarded as low memory.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            this.mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Pass key events other than Back straight to UnityPlayer
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the default handling, and every other key goes to the player.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        return this.mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        return this.mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return this.mUnityPlayer.injectEvent(event);
    }

    @Override
    public void onStart() {
        // An exception from the reflective call is swallowed and does not fall back to resume.
        if(this.startMethod != null) {
            try {
                this.startMethod.invoke(this.mUnityPlayer);
            } catch (Throwable e) {
            }
        } else {
            this.mUnityPlayer.resume();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // As in onStart, an exception is swallowed without falling back to pause.
        if(this.stopMethod != null) {
            try {
                this.stopMethod.invoke(this.mUnityPlayer);
            } catch (Throwable e) { }
        } else {
            this.mUnityPlayer.pause();
        }
        super.onStop();
    }

    @Override
    public void startActivity(Intent intent) {

        if(intent.getAction() != null) {
            StringFog.decrypt(new byte[]{}, new byte[]{});
            StringFog.decrypt(new byte[]{}, new byte[]{});
        } else {
            StringFog.decrypt(new byte[]{}, new byte[]{});
            StringFog.decrypt(new byte[]{}, new byte[]{});
        }
        super.startActivity(intent);
    }
}
