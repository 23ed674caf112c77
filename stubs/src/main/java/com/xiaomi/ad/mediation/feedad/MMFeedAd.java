package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the mediation ad SDK's feed ad: one plain ad with the framework's app icon
 * as its image. A registered view reports shown when it is attached and clicked when tapped.
 */
public class MMFeedAd {
    private final MMAdConfig config;
    private final MMAdImage image;
    public boolean expired;

    public MMFeedAd(Context context, MMAdConfig config) {
        this.config = config;
        this.image = new MMAdImage("android.resource://" + context.getPackageName() + "/" + android.R.drawable.sym_def_app_icon, 48, 48);
    }

    public boolean isExpired() {
        return expired;
    }

    public String getDspName() {
        return "mediation";
    }

    public String getWeight() {
        return "1";
    }

    public MMAdConfig getConfig() {
        return config;
    }

    public int getInteractionType() {
        return 1;
    }

    public String getTitle() {
        return "Ad";
    }

    public List<MMAdImage> getImageList() {
        return Collections.singletonList(image);
    }

    public MMAdImage getIcon() {
        return image;
    }

    public void registerView(Context context, ViewGroup view, View adView, List<View> clickViews, List<View> creativeViews,
                             FrameLayout.LayoutParams layoutParams, FeedAdInteractionListener listener, FeedAdVideoListener videoListener) {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> listener.onAdClicked(this));
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShown(MMFeedAd.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public interface FeedAdInteractionListener {
        void onAdClicked(MMFeedAd feedAd);

        void onAdClosed(MMFeedAd feedAd);

        void onAdError(MMFeedAd feedAd, MMAdError adError);

        void onAdShown(MMFeedAd feedAd);
    }

    public interface FeedAdVideoListener {
    }
}
