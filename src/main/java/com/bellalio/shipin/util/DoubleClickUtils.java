package com.bellalio.shipin.util;

import android.os.SystemClock;

/**
 * Tells a tap that comes too soon after the last one, so a button does not act twice.
 */
public class DoubleClickUtils {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime = -MIN_INTERVAL_MS;

    /** True when less than 500 ms have passed since the last tap that was let through. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
