/*
 * Places a draggable floating icon over an activity's window and toggles a semi-transparent text
 * box beside it. The views are built once, on the first show(), and attached to the decor view by
 * posted runnables. hide() fades the box and posts the container's removal without discarding the
 * views. A touch listener on the icon handles dragging, snaps the icon to the nearest side edge
 * and turns taps into clicks; the click handler positions the box next to the icon and fades it.
 * Static methods forward to private ones for lambdas and hand out the icon and box views.
 */
package com.game.BallBlast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gamers.mncsj.mi.StringFog;

public class ProbNotice {
    private final Activity context;

    /**
     * Stays null until the first show(), which then builds the views, so it also marks whether
     * setupViews() has run.
     */
    private ViewGroup decorView;

    private FrameLayout container;

    private ImageView iconView;
    private ScrollView scrollView;
    private TextView infoView;
    /**
     * Empty from the one-argument constructor, and replaced only by a non-empty argument to
     * show(String).
     */
    private String infoText;

    public ProbNotice(Activity context) {
        this(context, "");
    }

    public ProbNotice(Activity context, String infoText) {
        this.context = context;

        this.infoText = infoText;
    }

    private int dp2px(int dp) {
        float density = context.getResources().getDisplayMetrics().density;

        // Rounds to the nearest pixel: at density 2.75, 58 dp gives 159.5 + 0.5, truncated to 160
        // pixels.
        return (int) ((float) dp * density + 0.5F);
    }

    private int getScreenHeight() {
        // Uses the whole display's metrics, not the activity window's, for placing, clamping and
        // snapping.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    private int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private void setupViews() {
        container = new FrameLayout(context);

        FrameLayout.LayoutParams container_layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(container_layoutParams);

        // Floating icon
        iconView = new ImageView(context);
        // When no matching drawable exists, getIdentifier returns 0 and a platform icon is used
        // instead.
        int resId = context.getResources().getIdentifier(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}), context.getPackageName());
        if (resId > 0) {
            iconView.setImageResource(resId);
        } else {
            iconView.setImageResource(android.R.drawable.ic_menu_report_image);
        }

        int iconSize = dp2px(58);

        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        iconLayoutParams.leftMargin = 0;
        // Starts at the left edge, 70 percent of the way down the screen; for example, 1680 pixels
        // on a 2400-pixel-high display.
        iconLayoutParams.topMargin = (int) (getScreenHeight() * 0.7);
        iconView.setLayoutParams(iconLayoutParams);

        container.addView(iconView);

        // ScrollView + TextView info box
        scrollView = new ScrollView(context);

        FrameLayout.LayoutParams scrollLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        scrollView.setLayoutParams(scrollLayoutParams);

        infoView = new TextView(context);
        // Alpha 0xCC makes the white backing about 80 percent opaque; the padding is in raw
        // pixels.
        infoView.setBackgroundColor(0xCC_FFFFFF);
        infoView.setTextColor(Color.BLACK);
        infoView.setPadding(20, 20, 20, 20);
        infoView.setText(infoText);

        scrollView.addView(infoView);
        // The box starts hidden; only toggleInfoBox() shows it.
        scrollView.setVisibility(View.GONE);

        container.addView(scrollView);

        // Click toggles info box visibility
        iconView.setOnClickListener(v -> toggleInfoBox());

        setupDragLogic();

        // Enable container clipping false for drawing outside normal bounds
        container.setClipChildren(false);
        container.setClipToPadding(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupDragLogic() {
        // The anonymous listener's fields keep the start margins and the touch point between the
        // events of one gesture.
        iconView.setOnTouchListener(new View.OnTouchListener() {
            public int origX, origY;   // 초기 margin
            public float downX, downY; // 초기 터치 좌표
            public boolean isDragging = false;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();

                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = e.getRawX();
                        downY = e.getRawY();
                        origX = params.leftMargin;
                        origY = params.topMargin;
                        isDragging = false;
                        // Returning true on down is what makes the view receive the following move
                        // and up events.
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // Dragging is frozen while the box is open, so the box and the icon stay
                        // side by side.
                        if (scrollView.getVisibility() == View.VISIBLE) {
                            return true;
                        }

                        int dx = (int) (e.getRawX() - downX);
                        int dy = (int) (e.getRawY() - downY);
                        // A move of more than 5 pixels on either axis turns the gesture into a
                        // drag; smaller jitters still count as a tap.
                        if (Math.abs(dx) > 5 || Math.abs(dy) > 5) isDragging = true;

                        if (isDragging) {
                            int newX = origX + dx;
                            int newY = origY + dy;

                            // 화면 밖으로 못 나가게 보정
                            newX = Math.max(0, Math.min(newX, getScreenWidth() - v.getWidth()));
                            // Clamps the icon onto the screen: on a 1080-pixel-wide screen with a
                            // 160-pixel icon, leftMargin stays between 0 and 920.
                            newY = Math.max(0, Math.min(newY, getScreenHeight() - v.getHeight()));

                            params.leftMargin = newX;
                            params.topMargin = newY;
                            v.setLayoutParams(params);
                        }
                        return true;

                    case MotionEvent.ACTION_UP:
                        if (!isDragging) {
                            // 드래그가 아니면 클릭 처리
                            iconView.performClick();
                        } else {
                            // 드래그로 이동한 경우 좌우 가장자리 스냅
                            int centerX = params.leftMargin + v.getWidth() / 2;
                            int parentCenterX = getScreenWidth() / 2;

                            // Snaps by the icon's center. A leftMargin of 500 with a 160-pixel
                            // icon gives a center of 580, which is not less than 540 on a 1080
                            // screen, so the icon moves to 920.
                            if (centerX < parentCenterX) {
                                // 왼쪽에 붙이기
                                params.leftMargin = 0;
                            } else {
                                // 오른쪽에 붙이기
                                params.leftMargin = getScreenWidth() - v.getWidth();
                            }

                            v.setLayoutParams(params);
                            iconView.bringToFront();
                        }
                        return true;
                }
                // Other actions, such as a cancel, are not consumed and leave the icon where the
                // last move put it.
                return false;
            }
        });
    }

    private void toggleInfoBox() {
        FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();

        // Position scrollView beside the iconView
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // Measuring with zero specs, which are UNSPECIFIED, yields the text's natural width, which
        // is then capped at 70 percent of the screen width.
        infoView.measure(0, 0);

        int desiredWidth = infoView.getMeasuredWidth();
        int maxWidth = (int) (getScreenWidth() * 0.7);
        int finalWidth = Math.min(desiredWidth, maxWidth);

        scrollParams.width = finalWidth;
        scrollParams.topMargin = iconParams.topMargin;

        // The box opens toward the middle of the screen. With the icon at 920, 160 wide, and a
        // 600-pixel box, the leftMargin becomes 920 - 600 = 320.
        if (iconParams.leftMargin + iconView.getWidth() / 2 < getScreenWidth() / 2) {
            // 좌측에 붙임 → 오른쪽으로 배치
            scrollParams.leftMargin = iconParams.leftMargin + iconView.getWidth();
        } else {
            // 우측에 붙임 → 왼쪽으로 배치
            scrollParams.leftMargin = iconParams.leftMargin - scrollParams.width;
        }

        scrollView.setLayoutParams(scrollParams);

        // The position is recomputed on every toggle, including closing. A closing fade sets GONE
        // only at its end, while opening starts from alpha 0 so the box fades in over 200 ms.
        if (scrollView.getVisibility() == View.VISIBLE) {
            scrollView.animate()
                    .alpha(0f)
                    .setDuration(200)
                    .withEndAction(() -> hideScrollViewAfterToggle(this)).start();
        } else {
            scrollView.setAlpha(0f);
            scrollView.setVisibility(View.VISIBLE);
            scrollView.animate().alpha(1f).setDuration(200).start();
        }
    }

    /**
     * Remove the floating view from the decor view.
     */
    public void hide() {
        if (null == container) {
            return;
        }

        // The removal is posted right away and does not wait for the 200 ms fade to finish.
        if (scrollView.getVisibility() == View.VISIBLE) {
            scrollView.animate()
                    .alpha(0f)
                    .setDuration(200)
                    .withEndAction(() -> hideScrollView(this))
                    .start();
        }

        // The views and decorView are kept, so a later show() reattaches the same container.
        decorView.post(() -> removeContainer(this));
    }

    /**
     * Show the floating notice with default info text.
     */
    public void show() {
        show(null);
    }

    /**
     * Show the floating notice with custom info text.
     * Adds the container view to the decor view.
     *
     * @param infoText The text to display in the info box; ignored if null or empty.
     */
    public void show(String infoText) {
        if (null == decorView) {
            decorView = (ViewGroup) context.getWindow().getDecorView();

            setupViews();
        }

        // The text update happens before the attached check, so it applies even when the notice is
        // already showing.
        if (null != infoText && !infoText.isEmpty()) {
            this.infoText = infoText;
            infoView.setText(infoText);
        }

        if (null != container.getParent()) {
            return;
        }

        // The post defers attaching. addContainerToDecor() checks the parent again because several
        // posts can queue before the first one runs.
        decorView.post(() -> addContainer(this));
    }

    public static ScrollView scrollViewOf(ProbNotice controller) {
        return controller.scrollView;
    }

    public static void removeContainer(ProbNotice controller) {
        controller.removeContainerFromDecor();
    }

    private void removeContainerFromDecor() {
        decorView.removeView(container);
    }

    public static void addContainer(ProbNotice controller) {
        controller.addContainerToDecor();
    }

    private void addContainerToDecor() {
        if (null != container.getParent()) {
            return;
        }
        decorView.addView(container);
        // Raises the container above the other decor children, then raises the icon above the box
        // inside it.
        container.bringToFront();
        iconView.bringToFront();
    }

    public static void hideScrollViewAfterToggle(ProbNotice controller) {
        controller.hideScrollViewAfterAnimation();
    }

    /**
     * Used as the end action of the closing fade in toggleInfoBox(); setScrollViewHidden() does
     * the same for hide().
     */
    private void hideScrollViewAfterAnimation() {
        scrollView.setVisibility(View.GONE);
    }

    public static ImageView iconViewOf(ProbNotice controller) {
        return controller.iconView;
    }

    public static void hideScrollView(ProbNotice controller) {
        controller.setScrollViewHidden();
    }

    private void setScrollViewHidden() {
        scrollView.setVisibility(View.GONE);
    }
}
