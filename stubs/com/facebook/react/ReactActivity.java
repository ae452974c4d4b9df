/* Stand-in for React Native's host: the activity hands its lifecycle to the application's host. */
package com.facebook.react;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class ReactActivity extends AppCompatActivity {

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getApplication()).getReactNativeHost();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike React Native's ReactActivity, whose delegate also creates a root view and starts
        // the JS app here, this stub only hands the activity to the host.
        getReactNativeHost().onHostCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactNativeHost().onHostResume(this);
    }

    @Override
    protected void onPause() {
        getReactNativeHost().onHostPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        getReactNativeHost().onHostDestroy(this);
        super.onDestroy();
    }
}
