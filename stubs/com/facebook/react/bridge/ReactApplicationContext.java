/* Stand-in for React Native's bridge (the real one needs a JS engine and JNI). The context native modules get. */
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
