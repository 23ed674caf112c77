package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

/** Stand-in for the mediation ad SDK's feed ad loader: serves one plain ad for any position id. */
public class MMFeedAdLoader {
    /** Set by a test: every load fails with this error until it is null again. */
    public static MMAdError failure;

    private final Context context;
    private final String positionId;

    public MMFeedAdLoader(Context context, String positionId) {
        this.context = context;
        this.positionId = positionId;
    }

    /**
     * The listener is called before load returns here, unlike the SDK, whose load reports only
     * after its network request.
     */
    public void load(LoadListener listener) {
        if (failure != null) {
            listener.onFeedAdLoadError(failure);
        } else {
            listener.onFeedAdLoaded(Collections.singletonList(new MMFeedAd(context, new MMAdConfig(positionId))));
        }
    }

    public interface LoadListener {
        void onFeedAdLoaded(List<MMFeedAd> ads);

        void onFeedAdLoadError(MMAdError error);
    }
}
