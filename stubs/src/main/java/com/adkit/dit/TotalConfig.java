package com.adkit.dit;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** Stand-in for the ad kit's served configuration: rates by key; none is served here. */
public class TotalConfig {
    public String configName;
    public String currentKey;
    public final Map<String, Integer> rateMap = new HashMap<>();
    private final Random random = new Random();

    /** True for rate out of every 100 calls. */
    public boolean isInRate(int rate) {
        return random.nextInt(100) < rate;
    }
}
