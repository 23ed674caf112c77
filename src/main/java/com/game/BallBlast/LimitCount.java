/*
 * Keeps per-tag throttles in two maps. count() fires on every limitCount-th call for a tag.
 * limit() fires once at least limitTime milliseconds have passed since the tag's last recorded
 * time. pass() reports whether limitDay days have elapsed since a timestamp read by reflection.
 */
package com.game.BallBlast;

import com.gamers.mncsj.mi.StringFog;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class LimitCount {
    private final long limitTime;
    private final int limitCount;

    private final int limitDay;
    private final Map<String, Long> limits;

    private final Map<String, Integer> counts;

    public LimitCount(long limitTime, int limitCount, int limitDay) {
        this.limitTime = limitTime;
        this.limitCount = limitCount;
        this.limitDay = limitDay;

        this.limits = new HashMap<>();
        this.counts = new HashMap<>();
    }

    /**
     * With limitCount 3 the calls return false, false, true, and the reset to 0 makes the cycle
     * repeat. With limitCount 1 or less, only the tag's first call returns false.
     */
    public boolean count(String tag) {
        if (!counts.containsKey(tag)) {
            counts.put(tag, 1);

            return false;
        }

        int count = counts.get(tag) + 1;

        if (count < limitCount) {
            counts.put(tag, count);

            return false;
        } else {
            counts.put(tag, 0);

            return true;
        }
    }

    public boolean limit(String tag) {
        if (!limits.containsKey(tag)) {
            limits.put(tag, System.currentTimeMillis());

            return false;
        }

        long current = System.currentTimeMillis();

        // The first call only records the time. Later calls whose gap is still under limitTime
        // keep the old stamp, so the window counts from the last true result.
        if (current - limitTime < limits.get(tag)) {
            return false;
        }

        limits.put(tag, current);

        return true;
    }

    public boolean pass() {
        // Any failure ends in the catch and yields false, including a missing class or field or a
        // value that is not a Long.
        try {
            Class<?> classBase = Class.forName(UnityPlayer.currentActivity.getPackageName() + StringFog.decrypt(new byte[]{}, new byte[]{}));
            java.lang.reflect.Field enabledField = classBase.getDeclaredField(StringFog.decrypt(new byte[]{}, new byte[]{}));
            long latch = ((Long) enabledField.get(null));

            return System.currentTimeMillis() > latch + limitDay * 86400000L;
        } catch (Exception e) {
            return false;
        }
    }
}
