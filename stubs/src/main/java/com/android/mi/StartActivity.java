package com.android.mi;

import java.util.function.BooleanSupplier;

/**
 * Stand-in for the channel SDK's privacy start screen; only the callbacks that the game sets.
 * Nothing launches it here.
 */
public class StartActivity {
    public static Runnable sUserAgreedPrivacyCallback;
    public static BooleanSupplier onlineStartTimeCallback;
}
