package com.android.gs.mi;

/**
 * Stand-in for the ad layer's event callback: shown 1, closed 2, failed 3, clicked 4;
 * code is a failure's error code, or null.
 */
public interface AdCallback {
    void onEvent(int event, String code);
}
