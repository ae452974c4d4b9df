package com.bellalio.shipin.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's release channel, shipped in AndroidManifest.xml as the application's meta-data
 * UMENG_CHANNEL.
 */
public class ChannelInfoUtils {

    public static final String CHANNEL_KEY = "UMENG_CHANNEL";

    /** The channel, or "" when the manifest names none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(CHANNEL_KEY) != null) {
                return String.valueOf(info.metaData.get(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("ChannelInfoUtils", "getChannel: " + e.getMessage());
        }
        return "";
    }
}
