/*
 * Robolectric tests of the game's helper classes on a launched GameActivity: background music
 * control, an on-screen countdown, the draggable odds notice and per-tag counting limits. Before
 * each test the activity has window focus and has idled for 3.1 s, so the splash timer has
 * finished and its views and music change do not interfere.
 */
package com.game.BallBlast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wc.ads.AdLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameHelpersTest {
    private GameActivity activity;

    @Before
    public void launch() {
        // Drops a popup left by an earlier test's activity before launching a new one.
        AdLoader.holder.loader.popupWindow = null;
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        controller.windowFocusChanged(true);
        activity = controller.get();
        // 3.1 s moves past the 3 s splash timer before any test runs.
        idle(3100);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static List<View> children(ViewGroup group) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            views.add(group.getChildAt(i));
        }
        return views;
    }

    @Test
    public void backgroundMusicPlaysAnAssetAndFollowsItsControls() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        BackgroundMusic music = BackgroundMusic.getInstance(activity);
        // end() first resets the shared music singleton, whatever setup or an earlier test left
        // playing.
        music.end();

        music.playBackgroundMusic("bgm.wav", true);
        assertTrue(music.isBackgroundMusicPlaying());
        music.pauseBackgroundMusic();
        assertTrue(music.isPaused());
        assertFalse(music.isBackgroundMusicPlaying());
        music.resumeBackgroundMusic();
        assertTrue(music.isBackgroundMusicPlaying());
        music.pauseBackgroundMusic();
        // A rewind after a pause is expected to leave the track playing.
        music.rewindBackgroundMusic();
        assertTrue(music.isBackgroundMusicPlaying());
        music.setBackgroundVolume(0.2f);
        assertEquals(0.2f, music.getBackgroundVolume(), 0.001f);
        music.stopBackgroundMusic();
        assertFalse(music.isBackgroundMusicPlaying());
        music.end();
        // After end() the volume reads 0.
        assertEquals(0f, music.getBackgroundVolume(), 0f);

        // A missing asset is expected to leave nothing playing and the volume at 0, without
        // throwing.
        music.playBackgroundMusic("missing.wav", true);
        assertFalse(music.isBackgroundMusicPlaying());
        assertEquals(0f, music.getBackgroundVolume(), 0f);
    }

    @Test
    public void countdownShowsTheLastSecondsThenCallsBackAndStartsAgain() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        List<String> finished = new ArrayList<>();
        // Timeline traced by the asserts: at 1.5 s only the decor's own child exists; at 3.5 s the
        // overlay reads "10"; at 12.5 s it reads "1"; by 13.5 s the callback has run and the
        // overlay is detached; and by 16 s it is back on the decor for the next round.
        new CountdownTimer(activity, () -> finished.add("finished")).countdown(13, 12);

        idle(1500);
        // The decor starts with one child, so an overlay would make two.
        assertEquals(1, decor.getChildCount());
        idle(2000);
        // The countdown overlay is expected as the decor's second child.
        TextView overlay = (TextView) decor.getChildAt(1);
        assertEquals("10", overlay.getText().toString());
        idle(9000);
        assertEquals("1", overlay.getText().toString());

        idle(1000);
        assertEquals(List.of("finished"), finished);
        assertNull(overlay.getParent());
        idle(2500);
        assertSame(decor, overlay.getParent());
    }

    @Test
    public void probNoticeShowsTogglesDragsAndHides() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // hide() on a notice that was never shown must not throw.
        new ProbNotice(activity).hide();
        ProbNotice notice = new ProbNotice(activity);
        notice.show("odds");
        // A second show() without text must not clear the text set by the first or add a second
        // notice.
        notice.show();
        idle(100);
        // The notice's container is expected to be the newest child of the decor.
        FrameLayout container = (FrameLayout) decor.getChildAt(decor.getChildCount() - 1);
        ImageView icon = ProbNotice.iconViewOf(notice);
        ScrollView box = ProbNotice.scrollViewOf(notice);
        assertSame(container, icon.getParent());
        assertEquals("odds", ((TextView) box.getChildAt(0)).getText().toString());

        icon.performClick();
        // Each toggle's result is read after 300 ms of idling.
        idle(300);
        assertEquals(View.VISIBLE, box.getVisibility());
        icon.performClick();
        idle(300);
        assertEquals(View.GONE, box.getVisibility());

        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
        int top = params.topMargin;
        // Drag trace: down at y 300, then a move to (screenWidth - 60, 250) lowers topMargin by 50
        // during the move. On release, leftMargin snaps to screenWidth minus the icon width, the
        // right edge, and the drag must not toggle the box.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, screenWidth - 60, 250, 0));
        assertEquals(top - 50, params.topMargin);
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, screenWidth - 60, 250, 0));
        assertEquals(screenWidth - icon.getWidth(), params.leftMargin);
        assertEquals(View.GONE, box.getVisibility());

        notice.hide();
        idle(100);
        assertNull(container.getParent());
    }

    @Test
    public void limitCountCountsAndLimitsPerTag() throws InterruptedException {
        // The asserts trace this: count on one tag is true on every third call. limit on "a" is
        // false twice, true once after a 250 ms sleep, then false again, while "b" stays false
        // each time.
        LimitCount limits = new LimitCount(200, 3, 1);
        List<Boolean> counts = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            counts.add(limits.count("a"));
        }
        assertEquals(List.of(false, false, true, false, false, true), counts);
        // Tag "b" keeps its own tally, separate from "a".
        assertFalse(limits.count("b"));

        assertFalse(limits.limit("a"));
        assertFalse(limits.limit("a"));
        Thread.sleep(250);
        assertFalse(limits.limit("b"));
        assertTrue(limits.limit("a"));
        assertFalse(limits.limit("a"));
        assertFalse(limits.limit("b"));

        assertFalse(limits.pass());
    }
}
