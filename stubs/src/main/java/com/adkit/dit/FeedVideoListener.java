package com.adkit.dit;

import com.xiaomi.ad.mediation.feedad.MMFeedAd;

/** Stand-in for the ad kit's feed video listener; the stand-in ads have no video. */
public class FeedVideoListener implements MMFeedAd.FeedAdVideoListener {
}
