/* Stand-in for React Native's bridge (the real one needs a JS engine and JNI). An array backed by a plain ArrayList; maps read back as HashMaps. */
package com.facebook.react.bridge;

import java.util.ArrayList;

public class JavaOnlyArray implements WritableArray {
    private final ArrayList<Object> mBacking = new ArrayList<>();

    @Override
    public void pushMap(ReadableMap map) {
        mBacking.add(map);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> copy = new ArrayList<>();
        for (Object value : mBacking) {
            copy.add(value instanceof ReadableMap ? ((ReadableMap) value).toHashMap() : value);
        }
        return copy;
    }

    @Override
    public String toString() {
        return mBacking.toString();
    }
}
