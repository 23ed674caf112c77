/*
 * Floating popup that holds a feed ad. Its size is given in dp and converted to pixels in the
 * constructor. dragListener is attached to the content by AdLoader.showFeedAd and moves the window
 * by updating offsetX and offsetY. A touch that never moves more than 5 px on either axis is
 * passed on as a click.
 */
package com.wc.ads;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.adsdk.util.DisplayUtil;

/**
 * 悬浮广告窗口，宽高单位 dp
 * 拖动时移动窗口并记下新位置
 */
public class AdPopupWindow extends PopupWindow {
    public final Activity activity;
    public View contentView;
    /**
     * Both offsets start at -1; a drag adds the finger's movement to whatever value was here at
     * ACTION_DOWN.
     */
    public int offsetX = -1;
    public int offsetY = -1;

    public final View.OnTouchListener dragListener = new View.OnTouchListener() {
        private float downX, downY;
        private int startX, startY;
        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Uses raw screen coordinates, because view-relative ones would shift as the
                    // window moves under the finger.
                    downX = e.getRawX();
                    downY = e.getRawY();
                    startX = offsetX;
                    startY = offsetY;
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Example: down at (100,100) and move to (60,150) gives dx -40 and dy 50. That
                    // exceeds the 5 px slop, so the window moves by (-40, +50).
                    int dx = (int) (e.getRawX() - downX);
                    int dy = (int) (e.getRawY() - downY);
                    if (Math.abs(dx) > 5 || Math.abs(dy) > 5) dragging = true;
                    if (dragging) {
                        offsetX = startX + dx;
                        offsetY = startY + dy;
                        // Passing -1 for width and height keeps the current size and only moves
                        // the window.
                        update(offsetX, offsetY, -1, -1);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // 没有拖动时按点击处理
                    if (!dragging) v.performClick();
                    return true;
            }
            // Other actions, such as ACTION_CANCEL, are not consumed.
            return false;
        }
    };

    public AdPopupWindow(Activity activity, int widthDp, int heightDp) {
        super(DisplayUtil.dpToPx(activity, widthDp), DisplayUtil.dpToPx(activity, heightDp));
        this.activity = activity;
    }
}
