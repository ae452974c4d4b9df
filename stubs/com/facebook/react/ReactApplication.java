/* Stand-in for React Native's host: an application that owns the host. */
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
