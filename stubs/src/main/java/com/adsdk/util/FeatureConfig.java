package com.adsdk.util;

/** Stand-in for the ad SDK's feature switch, served by its server; none is served here, so it stays off. */
public class FeatureConfig {
    private static final FeatureConfig instance = new FeatureConfig();

    public boolean enabled;

    public static FeatureConfig getInstance() {
        return instance;
    }
}
