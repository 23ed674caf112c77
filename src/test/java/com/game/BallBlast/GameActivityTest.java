/*
 * Robolectric tests of GameActivity and the singletons it uses. Each test builds a fresh activity
 * and checks one area: the Unity player's place and the lifecycle, focus, configuration, key and
 * touch calls it receives; the 3 s splash timer and its music change; rewarded ads and the loading
 * overlay; and the SDK setup done by the application. Singletons such as AdLoader.holder.loader
 * outlive each activity, so @Before drops the popup reference first.
 */
package com.game.BallBlast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.android.mi.MiAdManager;
import com.android.mi.StartActivity;
import com.math.test.Helper;
import com.unity3d.player.UnityPlayer;
import com.wc.ads.AdLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Before
    public void forgetThePreviousTestsWindows() {
        // Clearing this means the popupWindow checks see only the window created for this test's
        // activity.
        AdLoader.holder.loader.popupWindow = null;
    }

    private static void idle(long ms) {
        // Robolectric's paused looper runs delayed posts only when idled; this advances fake time
        // by ms and runs everything that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void launchShowsUnityPlayerWithFloatingFeedAd() {
        // Drives the lifecycle only up to resume, without visible(), and the floating ad popup is
        // still expected to be showing.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).create().start().resume().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The Unity player must be the first child of the content frame.
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        assertTrue(AdLoader.holder.loader.popupWindow.isShowing());
    }

    @Test
    public void lifecycleAndInputReachTheUnityPlayer() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        List<String> calls = new ArrayList<>();
        // The player is swapped in after setup, so only calls made from here on are recorded. The
        // subclass records lowMemory and configurationChanged, while paused, hasFocus, lastEvent
        // and destroyed are read from the player's fields.
        UnityPlayer player = activity.mUnityPlayer = new UnityPlayer(activity, activity) {
            @Override
            public void lowMemory() {
                calls.add("lowMemory");
            }

            @Override
            public void configurationChanged(Configuration configuration) {
                calls.add("configuration " + configuration.orientation);
            }
        };

        controller.pause();
        assertTrue(player.paused);
        controller.resume();
        assertFalse(player.paused);
        // After pause().stop(), the test expects start() alone, without resume(), to unpause the
        // player.
        controller.pause().stop();
        assertTrue(player.paused);
        controller.start();
        assertFalse(player.paused);
        controller.windowFocusChanged(true);
        assertTrue(player.hasFocus);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // ORIENTATION_LANDSCAPE is 2, hence the expected "configuration 2".
        controller.configurationChange(landscape);
        activity.onLowMemory();
        // Order matters: the configuration change must be recorded before lowMemory.
        assertEquals(List.of("configuration 2", "lowMemory"), calls);

        // Uses a volume key, because back finishes the activity, as backKeyQuitsTheGame shows.
        KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        activity.dispatchKeyEvent(volume);
        assertSame(volume, player.lastEvent);
        // Arguments are downTime, eventTime, action, x, y and metaState: a touch-down at (10,10).
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        activity.onTouchEvent(touch);
        assertSame(touch, player.lastEvent);

        controller.destroy();
        assertTrue(player.destroyed);
    }

    @Test
    public void splashFallbackHidesAfterThreeSecondsAndAsksForMusic() {
        // Every data source reports a 1000 ms duration, so Robolectric's MediaPlayer can prepare
        // the test asset.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        BackgroundMusic music = BackgroundMusic.getInstance(activity);
        music.playBackgroundMusic("bgm.wav", true);
        assertTrue(music.isBackgroundMusicPlaying());

        // 2.9 s stays just short of the 3 s splash timer, and the next 0.2 s crosses it.
        idle(2900);
        assertTrue(music.isBackgroundMusicPlaying());
        idle(200);
        // onSplashHide plays the game's own track, whose asset is not in this apk: the test track is replaced by none
        assertFalse(music.isBackgroundMusicPlaying());
    }

    @Test
    public void rewardedAdGivesTheRewardAndHidesTheLoading() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Decor children are counted first, so the test can check the loading overlay has been
        // removed again.
        int children = decor.getChildCount();

        // Resetting to -1 means a 1 left over from an earlier call cannot pass the check.
        Helper.setADCallback(-1);
        activity.ShowRewardAd();
        assertEquals(1, Helper.lastADCallback);
        assertEquals(children, decor.getChildCount());

        Helper.setADCallback(-1);
        // The second call repeats the check, so the reward must be given every time, not just
        // once.
        activity.ShowRewardAd();
        assertEquals(1, Helper.lastADCallback);
    }

    @Test
    public void rewardedAdFailsBeforeTheOnlineStartTimeAndIgnoresASecondCall() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Reports the online start time as not yet reached, so this call is expected to fail with
        // 0.
        StartActivity.onlineStartTimeCallback = () -> false;
        activity.ShowRewardAd();
        assertEquals(0, Helper.lastADCallback);

        List<Loading> pending = new ArrayList<>();
        // While a loading overlay is on screen, ShowRewardAd is expected to do nothing, which
        // shows as -1 left in place.
        Loading.getInstance().show(pending::add);
        Helper.setADCallback(-1);
        activity.ShowRewardAd();
        assertEquals(-1, Helper.lastADCallback);
        // Once the overlay is hidden, the call goes through and fails again with 0.
        pending.get(0).hide();
        activity.ShowRewardAd();
        assertEquals(0, Helper.lastADCallback);
    }

    @Test
    public void loadingShownTwiceFromTheGameThreadLeavesOneOverlay() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();
        Loading loading = Loading.getInstance();
        // Reflection puts this activity's Unity player into the Loading singleton; it is set back
        // to null at the end, so later tests do not see this player.
        Field player = Loading.class.getDeclaredField("mUnityPlayer");
        player.setAccessible(true);
        player.set(loading, activity.mUnityPlayer);

        // Two chained show() calls from a background thread must still leave exactly one overlay
        // and a paused player.
        Thread gameThread = new Thread(() -> loading.show().show());
        gameThread.start();
        gameThread.join();
        // idle(0) runs what the background calls posted to the main looper, without moving time
        // forward.
        idle(0);
        assertEquals(children + 1, decor.getChildCount());
        assertTrue(activity.mUnityPlayer.paused);
        loading.hide();
        // hide() on the main thread is expected to take effect at once, with no idling.
        assertEquals(children, decor.getChildCount());
        assertFalse(activity.mUnityPlayer.paused);
        player.set(loading, null);
    }

    @Test
    public void backKeyQuitsTheGame() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void applicationInitialisesTheSdk() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        // GameApplication.onCreate is expected to have given the application to MiAdManager
        // through GameSdk.initialization.
        assertSame(RuntimeEnvironment.getApplication(), MiAdManager.getInstance().application);
        assertNotNull(com.android.mi.Constans.DEFAULT_INTERSTIAL_POSITION_ID);
        assertNotNull(com.android.mi.Constans.DEFAULT_RewardVideo_POSITION_ID);
        assertTrue(StartActivity.onlineStartTimeCallback.getAsBoolean());

        List<String> done = new ArrayList<>();
        // A repeat initialization is expected to run its completion callback synchronously and
        // exactly once.
        GameSdk.initialization(RuntimeEnvironment.getApplication(), () -> done.add("done"));
        assertEquals(List.of("done"), done);
    }

    @Test
    public void splashSdkCallsCreatedAfterThreeSecondsAndAddsNothing() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The player's children are counted, so the test can show the splash SDK added no view.
        int children = activity.mUnityPlayer.getChildCount();
        List<String> created = new ArrayList<>();

        // Uses the same 2.9 s and 0.2 s split around the 3 s timer as the music test.
        UnitySplashSDK.getInstance().onCreate(activity, () -> created.add("created"));
        idle(2900);
        assertTrue(created.isEmpty());
        idle(200);
        assertEquals(List.of("created"), created);
        assertEquals(children, activity.mUnityPlayer.getChildCount());
    }
}
