/*
 * Builds the view for one feed ad in bind(). It makes a vertical column of image and title, adds a
 * small close button in the top-end corner, and then registers the whole view with the ad. The ad
 * and both listeners are kept in fields, so callers and tests can fire the listeners later. Each
 * call to bind adds a new set of children, so an instance is bound once.
 */
package com.wc.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adkit.dit.AdImageLoader;
import com.adkit.dit.FeedVideoListener;
import com.adsdk.util.DisplayUtil;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 信息流广告视图
 * 展示广告图片（或图标）、标题和关闭按钮
 */
public class FeedAdView extends FrameLayout {
    public MMFeedAd feedAd;
    public View.OnClickListener closeListener;
    public MMFeedAd.FeedAdInteractionListener adListener;

    public FeedAdView(Context context) {
        super(context);
    }

    /**
     * The padding is given in dp and applied equally on all four sides.
     */
    public FeedAdView(Context context, int paddingDp) {
        super(context);
        int padding = dpToPx(paddingDp);
        setPadding(padding, padding, padding, padding);
    }

    public int dpToPx(float dp) {
        return DisplayUtil.dpToPx(getContext(), dp);
    }

    public void setDragListener(View.OnTouchListener dragListener) {
        setOnTouchListener(dragListener);
    }

    public void bind(MMFeedAd ad, MMFeedAd.FeedAdInteractionListener listener, View.OnClickListener close) {
        feedAd = ad;
        adListener = listener;
        closeListener = close;
        Context context = getContext();

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        List<MMAdImage> images = ad.getImageList();
        // Uses the first listed image and falls back to the icon when the list is null or empty;
        // with neither, the image view stays blank.
        MMAdImage image = images != null && !images.isEmpty() ? images.get(0) : ad.getIcon();
        if (image != null) {
            AdImageLoader.get(context).display(imageView, image.getUrl());
        }
        // The image box is a fixed 150x100 dp, and FIT_CENTER keeps the image's aspect ratio
        // inside it.
        content.addView(imageView, new LinearLayout.LayoutParams(dpToPx(150), dpToPx(100)));
        TextView titleView = new TextView(context);
        titleView.setText(ad.getTitle());
        titleView.setTextColor(Color.BLACK);
        content.addView(titleView);
        // The content is added before the close button, so the button draws on top of it.
        addView(content);

        CloseButtonView closeButton = new CloseButtonView(context);
        closeButton.setOnClickListener(close);
        // The 16 dp square is pinned to the top-end corner, which follows the layout direction.
        addView(closeButton, new LayoutParams(dpToPx(16), dpToPx(16), Gravity.TOP | Gravity.END));

        // One mutable list holding only this view is passed as both view lists to registerView.
        List<View> views = new ArrayList<>(Collections.singletonList(this));
        ad.registerView(context, this, content, views, views, new LayoutParams(0, 0), listener, new FeedVideoListener());
    }
}
