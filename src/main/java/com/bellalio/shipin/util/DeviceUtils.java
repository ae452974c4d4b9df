/*
 * Converts dp and sp values to pixels using the context's display metrics, and reads screen sizes.
 * hasNavigationBar compares the full display height with the height the app may use.
 */
package com.bellalio.shipin.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

/**
 * Unit conversions and screen sizes.
 */
public class DeviceUtils {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density
        // 2.625 is 7.875, plus 0.5 gives 8.375, which becomes 8.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpTpx(Context context, int dpValue) {
        // Same rounding as dip2px; the int dp value is widened to float.
        return dip2px(context, dpValue);
    }

    public static int sp2px(Context context, float spValue) {
        // For sp, applyDimension takes the user's font scale into account. The cast truncates
        // rather than rounds.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The display's usable height, system bars left out.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The whole screen's height, system bars included.
     */
    public static int getRealScreenHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the whole display, unlike the resource metrics that
        // getScreenHeight reads.
        display.getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static boolean hasNavigationBar(Context context) {
        // Any difference, however small, makes this true.
        return getRealScreenHeight(context) > getScreenHeight(context);
    }
}
