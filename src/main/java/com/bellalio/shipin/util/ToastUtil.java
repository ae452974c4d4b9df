/*
 * Wraps Toast.makeText with LENGTH_SHORT so callers can show a brief message in a single call.
 */
package com.bellalio.shipin.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    // 短暂显示一条提示
    public static void showKevinToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
