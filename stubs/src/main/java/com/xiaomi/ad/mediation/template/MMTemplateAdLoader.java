package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

/** Stand-in for the mediation ad SDK's template ad loader: serves one plain ad for any position id. */
public class MMTemplateAdLoader {
    /** Set by a test: every load fails with this error until it is null again. */
    public static MMAdError failure;

    public MMTemplateAdLoader(Context context, String positionId) {
    }

    /**
     * The listener is called before load returns here, unlike the SDK, whose load reports after a
     * network request.
     */
    public void load(LoadListener listener) {
        if (failure != null) {
            listener.onTemplateAdLoadError(failure);
        } else {
            listener.onTemplateAdLoaded(Collections.singletonList(new MMTemplateAd()));
        }
    }

    public interface LoadListener {
        void onTemplateAdLoaded(List<MMTemplateAd> ads);

        void onTemplateAdLoadError(MMAdError error);
    }
}
