/* Stand-in for React Native's bridge (the real one needs a JS engine and JNI). A module on the JS side that native code calls into. */
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
