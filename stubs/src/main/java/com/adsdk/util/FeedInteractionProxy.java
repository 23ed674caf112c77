package com.adsdk.util;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

/** Stand-in for the ad SDK's listener proxy: forwards every interaction to the listener it wraps. */
public class FeedInteractionProxy implements MMFeedAd.FeedAdInteractionListener {
    private final MMFeedAd.FeedAdInteractionListener listener;

    public FeedInteractionProxy(MMFeedAd.FeedAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClicked(MMFeedAd feedAd) {
        listener.onAdClicked(feedAd);
    }

    @Override
    public void onAdClosed(MMFeedAd feedAd) {
        listener.onAdClosed(feedAd);
    }

    @Override
    public void onAdError(MMFeedAd feedAd, MMAdError adError) {
        listener.onAdError(feedAd, adError);
    }

    @Override
    public void onAdShown(MMFeedAd feedAd) {
        listener.onAdShown(feedAd);
    }
}
