package com.bellalio.shipin;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.facebook.react.ReactActivity;
import com.umeng.socialize.UMShareAPI;

/**
 * The launcher activity hosting React Native. Permission results go to the listener that was set
 * (the call screen); activity results go to the share and sign-in SDK, which answers there.
 */
public class MainActivity extends ReactActivity {

    public interface OnRequestPermissionResultListener {
        void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    }

    private OnRequestPermissionResultListener mPermissionResultListener;

    public void setOnRequestPermissionResultListener(OnRequestPermissionResultListener listener) {
        mPermissionResultListener = listener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionResultListener != null) {
            mPermissionResultListener.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
