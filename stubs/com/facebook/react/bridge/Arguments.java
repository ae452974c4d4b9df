/* Stand-in for React Native's bridge (the real one needs a JS engine and JNI). Makes the maps and arrays handed to JS. */
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
