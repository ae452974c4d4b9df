package com.bellalio.shipin.util;

import android.os.Build;

import java.util.Locale;

/**
 * Tells which maker's system the app runs on, from the device's manufacturer.
 */
public class ROMUtils {

    public static boolean isMiui() {
        return "xiaomi".equals(manufacturer());
    }

    public static boolean isSamsung() {
        return "samsung".equals(manufacturer());
    }

    private static String manufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
    }
}
