/*
 * Supplies the process-wide React Native host, whose package list holds only RNManagerPackage.
 */
package com.bellalio.shipin;

import android.app.Application;

import com.bellalio.shipin.rongyunapi.RNManagerPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.Collections;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // Any native module or view manager that JS needs has to be registered through this
            // one package.
            return Collections.singletonList(new RNManagerPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
