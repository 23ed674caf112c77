/*
 * Robolectric harness that boots the app the way the launcher would, then writes every window's
 * view hierarchy to standard output. Each view is one line giving its class, size, visibility and
 * any TextView text, with two more spaces of indent per depth.
 */
package com.game.BallBlast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app under Robolectric as Android does: the manifest's launcher activity with its
 * application, lets the main looper run past the 3 s splash timer, and prints every window's view
 * tree. The README's start command runs it; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher is resolved from the manifest rather than named here, so swapping the
        // launcher activity needs no change in this class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the windows are attached
        // before the dump.
        Robolectric.buildActivity(launcher, launch).setup();
        // Advances the paused main looper by 4 s of fake time and runs every delayed post due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        System.out.println("application " + app.getClass().getName() + ", launcher " + launcher.getName());
        // Lists the root view of every window, including popups, not just the activity's decor
        // view.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            System.out.println("window:");
            print(window, "  ");
        }
    }

    private static void print(View view, String indent) {
        String text = view instanceof TextView ? " text=\"" + ((TextView) view).getText() + "\"" : "";
        // Any visibility other than VISIBLE or GONE prints as invisible.
        String visibility = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.GONE ? "gone" : "invisible";
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight() + " " + visibility + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
