/* Stand-in for React Native's bridge (the real one needs a JS engine and JNI). A JS callback. */
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
