package com.math.test;

/** Stand-in for the game scripts' side of the reward result: keeps the last result. */
public class Helper {
    public static int lastADCallback = -1;

    public static void setADCallback(int result) {
        lastADCallback = result;
    }
}
