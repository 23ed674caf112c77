package com.wc.ads;

import android.os.SystemClock;

import com.adkit.dit.AdUtils;
import com.adkit.dit.ErrorFormatter;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

public class TemplateAdListener implements MMTemplateAd.TemplateAdInteractionListener {
    public final String prefix;
    public final TemplateLoadListener templateLoadListener;

    public TemplateAdListener(TemplateLoadListener templateLoadListener, String prefix) {
        this.templateLoadListener = templateLoadListener;
        this.prefix = prefix;
        this.delayedReported = false;
        this.clicked = false;
        this.shown = false;
        this.finished = false;
    }
    public boolean shown;
    public boolean delayedReported;
    public boolean finished;
    public boolean clicked;

    @Override
    public void onAdRenderFailed() {
        AdLoader.reportAction(templateLoadListener.adLoader, templateLoadListener.callback, 3);
        templateLoadListener.adLoader.reportAdEvent(templateLoadListener.activity, templateLoadListener.positionId, templateLoadListener.dspName, templateLoadListener.sourceId, AdUtils.decode(new byte[]{}, new byte[]{}), templateLoadListener.adSlot, 3, "");
    }

    @Override
    public void onError(MMAdError adError) {
        String externalErrorCode = adError == null ? "" : adError.externalErrorCode;
        AdLoader.reportErrorCode(templateLoadListener.adLoader, templateLoadListener.callback, 3, externalErrorCode);
        templateLoadListener.adLoader.reportAdEvent(templateLoadListener.activity, templateLoadListener.positionId, templateLoadListener.dspName, templateLoadListener.sourceId, AdUtils.decode(new byte[]{}, new byte[]{}), templateLoadListener.adSlot, 3, ErrorFormatter.format(adError, ""));
        templateLoadListener.releaseAd(true);
    }

    @Override
    public void onAdDismissed() {
        AdLoader.reportAction(templateLoadListener.adLoader, templateLoadListener.callback, 2);
        templateLoadListener.releaseAd(true);
        templateLoadListener.adLoader.lastDismissTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdShow() {
        if (!this.shown) {
            this.shown = true;
            AdLoader.reportAction(templateLoadListener.adLoader, templateLoadListener.callback, 1);
            templateLoadListener.adLoader.reportAdEvent(templateLoadListener.activity, templateLoadListener.positionId, templateLoadListener.dspName, templateLoadListener.sourceId, AdUtils.decode(new byte[]{}, new byte[]{}), templateLoadListener.adSlot, 1, new StringBuilder().append(prefix).append(AdUtils.decode(new byte[]{}, new byte[]{})).append(templateLoadListener.tracked ? AdUtils.decode(new byte[]{}, new byte[]{}) : AdUtils.decode(new byte[]{}, new byte[]{})).toString());
        }
    }

    @Override
    public void onAdClicked() {
        AdLoader.reportAction(templateLoadListener.adLoader, templateLoadListener.callback, 4);
        if (!this.clicked) {
            this.clicked = true;
            templateLoadListener.adLoader.reportAdEvent(templateLoadListener.activity, templateLoadListener.positionId, templateLoadListener.dspName, templateLoadListener.sourceId, AdUtils.decode(new byte[]{}, new byte[]{}), templateLoadListener.adSlot, 4, templateLoadListener.sourceId);
            if (!this.finished && templateLoadListener.adLoader.isFeedEnabled() && templateLoadListener.adLoader.delayMs > 2000) {
                this.finished = true;
                templateLoadListener.adLoader.reportDelay(templateLoadListener.activity, templateLoadListener.adLoader.delayMs);
            }
            if (!this.delayedReported && !templateLoadListener.tracked && templateLoadListener.adLoader.isFeedEnabled()) {
                this.delayedReported = true;
                templateLoadListener.adLoader.reportTimeout(templateLoadListener.activity, templateLoadListener.positionId, AdUtils.decode(new byte[]{}, new byte[]{}), templateLoadListener.sourceId, templateLoadListener.dspName, templateLoadListener.adSlot, 10000);
            }
        }
        templateLoadListener.releaseAd(false);
    }
}
