/* Stand-in for React Native's bridge (the real one needs a JS engine and JNI). */
package com.facebook.react.bridge;

public abstract class BaseJavaModule implements NativeModule {
}
