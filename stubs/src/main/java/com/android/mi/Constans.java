package com.android.mi;

/** Stand-in for the channel SDK's ad position ids, set by the game. */
public class Constans {
    public static String SPLASH_POSITION_ID;
    public static String DEFAULT_BANNER_POSITION_ID;
    public static String SUPPLY_BANNER_POSITION_ID;
    public static String DEFAULT_INTERSTIAL_POSITION_ID;
    public static String SUPPLY_INTERSTIAL_POSITION_ID;
    public static String DEFAULT_RewardVideo_POSITION_ID;
}
