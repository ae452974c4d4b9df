/*
 * Activity whose window sits at the top-left corner, sized 300 by 300 and filled with the launcher
 * icon drawable, logging when it is created and destroyed.
 */
package com.bellalio.shipin;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 1像素进程保活
 */
public class SinglePixelActivity extends AppCompatActivity {

    private final static String TAG = "SinglePixelActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate--->启动1像素保活");
        Window window = this.getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP); // 窗口活动位置
        window.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_launcher)); // 背景
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0; // x方向的位置
        layoutParams.y = 0;//窗口y的坐标值
        // WindowManager.LayoutParams sizes are in pixels, so the window keeps this fixed size
        // instead of filling the screen.
        layoutParams.height = 300; // 窗口大小
        layoutParams.width = 300;
        window.setAttributes(layoutParams); // 加载生效
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy--->1像素保活被终止");
        super.onDestroy();
    }
}
