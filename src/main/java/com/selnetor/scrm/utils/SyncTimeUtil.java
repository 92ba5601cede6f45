package com.selnetor.scrm.utils;

/**
 * 同步时间
 */

public class SyncTimeUtil {

    private static long lastSyncMillis;

    private static long lastCallMillis;

    public static void recordElapsedTime() {
        // After this runs, the field holds the gap between now and the previous call, not a
        // timestamp. The first call stores the current epoch millis, since the field starts at 0.
        long now = System.currentTimeMillis();
        lastSyncMillis = now - lastCallMillis;
        lastCallMillis = now;
    }
}
