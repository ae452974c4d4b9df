/*
 * Sizes are found by walking each folder recursively and adding up file lengths. Clearing walks
 * the same folders and deletes their contents depth first. The external folder takes part only
 * while the storage reports itself mounted.
 */
package com.bellalio.shipin.tool;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache: its internal cache folder and, while external storage is mounted, its
 * external one.
 */
public class CacheCleanManager {

    /** Both cache folders' size as a readable text, e.g. "0B", "512B", "1.50KB", "2.25MB". */
    public static String getCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /** Empties both cache folders, keeping the folders themselves. */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * A null or missing file counts as 0, and a folder whose listing fails (listFiles returns
     * null) adds nothing.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied before being deleted, because File.delete fails on a folder
            // that still holds files.
            deleteContents(child);
            child.delete();
        }
    }

    /**
     * For example, 1536 gives 1.5 and "1.50KB". 3145728 first divides to 3072, which is at least
     * 1024, so it divides once more to "3.00MB". The unit stops at TB, so larger values keep
     * growing in TB. Locale.US keeps a dot as the decimal sign.
     */
    private static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
