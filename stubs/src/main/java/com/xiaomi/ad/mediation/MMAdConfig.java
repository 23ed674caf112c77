package com.xiaomi.ad.mediation;

/** Stand-in for the mediation ad SDK's ad configuration. */
public class MMAdConfig {
    public final String adPositionId;

    public MMAdConfig(String adPositionId) {
        this.adPositionId = adPositionId;
    }
}
