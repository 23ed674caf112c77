/*
 * Robolectric tests of the ad display path on a launched GameActivity. They cover the template
 * interstitial, the fall-back to a feed interstitial when the template fails, the floating feed
 * popup, event reporting to an AdCallback and to the log, failure handling and the online-start
 * gate. The mediation loaders have static failure fields that force errors; @After clears them and
 * ignoreExpired, so each test starts with ads being served.
 */
package com.wc.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gs.mi.AdCallback;
import com.android.mi.StartActivity;
import com.game.BallBlast.GameActivity;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.feedad.MMFeedAdLoader;
import com.xiaomi.ad.mediation.template.MMTemplateAdLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdDisplayTest {
    /**
     * The shared singleton, so state from the launch and from earlier tests lives here.
     */
    private final AdLoader loader = AdLoader.holder.loader;
    private final List<String> events = new ArrayList<>();
    /**
     * Records "event" or "event code": (3, "40001") becomes "3 40001", and (1, null) becomes "1".
     */
    private final AdCallback record = (event, code) -> events.add(code == null ? "" + event : event + " " + code);
    private GameActivity activity;

    @Before
    public void launch() {
        loader.popupWindow = null;
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Clears logs written during launch, so logged() sees only this test's entries.
        ShadowLog.clear();
    }

    @After
    public void serveAdsAgain() {
        MMFeedAdLoader.failure = null;
        MMTemplateAdLoader.failure = null;
        loader.ignoreExpired = false;
    }

    private static List<String> logged() {
        // Keeps the first two words of each AdLoader log line, so "event 1 feed ..." becomes
        // "event 1".
        return ShadowLog.getLogsForTag(AdLoader.TAG).stream().map(item -> item.msg.split(" ")[0] + " " + item.msg.split(" ")[1])
                .collect(Collectors.toList());
    }

    @Test
    public void interstitialShowsTheTemplateAdUntilItIsDismissed() {
        activity.showInterstitial();
        FrameLayout container = (FrameLayout) loader.templateView;
        assertTrue(container.isAttachedToWindow());
        ViewGroup adView = (ViewGroup) container.getChildAt(0);

        // Child 1 of the ad view is treated as its close control; clicking it should detach the
        // container, clear templateView and stamp lastClosedTime.
        adView.getChildAt(1).performClick();
        assertNull(container.getParent());
        assertNull(loader.templateView);
        // Robolectric's clock does not move without idling, so the close time equals the current
        // elapsedRealtime exactly.
        assertEquals(SystemClock.elapsedRealtime(), loader.lastClosedTime);
    }

    @Test
    public void templateAdEventsReachTheCallback() {
        loader.loadTemplateAd(activity, "template", record);
        ViewGroup adView = (ViewGroup) ((ViewGroup) loader.templateView).getChildAt(0);
        // Sequence: the load gives 1, the two clicks give 4 each and the close gives 2; only the
        // load and the first click are expected in the log.
        adView.performClick();
        adView.performClick();
        adView.getChildAt(1).performClick();

        assertEquals(List.of("1", "4", "4", "2"), events);
        assertEquals(List.of("event 1", "event 4"), logged());
    }

    @Test
    public void failedTemplateAdFallsBackToTheFeedAd() {
        // Forces the template load to fail with code 40001, so showInterstitial is expected to
        // fall back to a centred feed ad on a white panel.
        MMTemplateAdLoader.failure = new MMAdError("40001", "no fill");
        activity.showInterstitial();
        ViewGroup container = (ViewGroup) loader.adContainer;
        assertTrue(container.isAttachedToWindow());
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        ViewGroup content = (ViewGroup) container.getChildAt(0);
        assertEquals(Color.WHITE, ((ColorDrawable) content.getBackground()).getColor());

        ((FeedAdView) content.getChildAt(0)).getChildAt(1).performClick();
        // Clicking the FeedAdView's second child closes it: the container leaves the window and
        // "event 2" is logged.
        assertNull(container.getParent());
        assertTrue(logged().contains("event 2"));
    }

    @Test
    public void floatingFeedAdShowsAtTheRightEdgeMovesAndCloses() {
        AdPopupWindow popup = loader.popupWindow;
        assertTrue(popup.isShowing());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // At launch the popup sits a quarter of the screen height down, on the right half of the
        // screen.
        assertEquals(metrics.heightPixels / 4, popup.offsetY);
        assertTrue(popup.offsetX > metrics.widthPixels / 2);
        FeedAdView view = (FeedAdView) popup.contentView;
        assertNotNull(((ImageView) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).getDrawable());
        assertTrue(view.getChildAt(1) instanceof TextView);

        int x = popup.offsetX, y = popup.offsetY;
        // Drag from (100,100) to (60,150): 40 px left and 50 px down, well past the 5 px slop.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 150, 0));
        assertEquals(x - 40, popup.offsetX);
        assertEquals(y + 50, popup.offsetY);
        // A drag must not count as a click, so the popup stays open.
        assertTrue(popup.isShowing());

        ((CloseButtonView) view.getChildAt(2)).performClick();
        assertFalse(popup.isShowing());
        // Closing also clears the loader's popupWindow field.
        assertNull(loader.popupWindow);
    }

    @Test
    public void feedAdEventsReachTheCallbackAndTheLog() {
        loader.loadFeedAd(activity, "feed", record);
        // The FeedAdView sits three levels deep: container, then content panel, then the view.
        FeedAdView view = (FeedAdView) ((ViewGroup) ((ViewGroup) loader.adContainer).getChildAt(0)).getChildAt(0);
        view.adListener.onAdClosed(view.feedAd);
        assertEquals(SystemClock.elapsedRealtime(), loader.lastClosedTime);
        // Error 50001 arrives as "3 50001", and the final performClick reports 4.
        view.adListener.onAdError(view.feedAd, new MMAdError("50001", "render"));
        view.performClick();

        assertEquals(List.of("1", "2", "3 50001", "4"), events);
        // The close event 2 reaches the callback but not the log on this path.
        assertEquals(List.of("event 1", "event 3", "event 4"), logged());
        // After the close, the container three levels up has left the window.
        assertNull(view.getParent().getParent().getParent());
    }

    @Test
    public void failuresReportTheErrorAndShowNothing() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();
        FeedLoadCallback feed = new FeedLoadCallback(loader, "feed", record, activity, "feed", 0);
        // Three failures each report 3: an empty list, an expired ad with ignoreExpired on, and a
        // forced load error whose code is passed along.
        feed.onFeedAdLoaded(Collections.emptyList());
        MMFeedAd expired = new MMFeedAd(activity, new MMAdConfig("feed"));
        expired.expired = true;
        loader.ignoreExpired = true;
        feed.onFeedAdLoaded(List.of(expired));
        MMFeedAdLoader.failure = new MMAdError("40001", "no fill");
        loader.loadFeedAd(activity, "feed", record);
        // The popup is dismissed first, so the float load's failure shows as popupWindow staying
        // null.
        loader.dismissPopup();
        loader.loadFloatAd(activity, "float", 80, 75);

        assertEquals(List.of("3", "3", "3 40001"), events);
        assertEquals(children, decor.getChildCount());
        assertNull(loader.popupWindow);
    }

    @Test
    public void noAdShowsBeforeTheOnlineStartTime() {
        // With the online start time not reached, a new activity must show no floating, template
        // or feed ad.
        StartActivity.onlineStartTimeCallback = () -> false;
        // Dismisses the launch activity's popup, so a null field proves the new activity added
        // none.
        loader.dismissPopup();
        GameActivity early = Robolectric.buildActivity(GameActivity.class).setup().get();
        early.showInterstitial();

        assertNull(loader.popupWindow);
        assertNull(loader.templateView);
        assertNull(loader.adContainer);
    }
}
