package com.adsdk.util;

import com.xiaomi.ad.mediation.feedad.MMFeedAdLoader;

/** Stand-in for the ad SDK's feed load listener base: carries the position id it loads for as its tag. */
public abstract class FeedLoadListenerBase implements MMFeedAdLoader.LoadListener {
    public Object tag;
}
