/* Stand-in for React Native's bridge (the real one needs a JS engine and JNI). An array to JS. */
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface WritableArray {
    void pushMap(ReadableMap map);

    ArrayList<Object> toArrayList();
}
