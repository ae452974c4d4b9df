/* Stand-in for React Native's bridge (the real one needs a JS engine and JNI). A map backed by a plain HashMap; nested maps read back as HashMaps. */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Covers only part of React Native's JavaOnlyMap: getDouble, getMap, getArray, putNull and
 * putArray are absent here.
 */
public class JavaOnlyMap implements WritableMap {
    private final HashMap<String, Object> mBacking = new HashMap<>();

    /** A map of the given key, value pairs. */
    public static JavaOnlyMap of(Object... keysAndValues) {
        JavaOnlyMap map = new JavaOnlyMap();
        // An odd number of arguments stores the earlier pairs and then fails with
        // ArrayIndexOutOfBoundsException, where React Native throws IllegalArgumentException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.mBacking.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Override
    public boolean hasKey(String name) {
        return mBacking.containsKey(name);
    }

    @Override
    public String getString(String name) {
        return (String) mBacking.get(name);
    }

    @Override
    public int getInt(String name) {
        return ((Number) mBacking.get(name)).intValue();
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) mBacking.get(name);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> copy = new HashMap<>();
        for (String key : mBacking.keySet()) {
            Object value = mBacking.get(key);
            copy.put(key, value instanceof ReadableMap ? ((ReadableMap) value).toHashMap() : value);
        }
        return copy;
    }

    @Override
    public Iterator<Map.Entry<String, Object>> getEntryIterator() {
        return mBacking.entrySet().iterator();
    }

    @Override
    public void putString(String key, String value) {
        mBacking.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mBacking.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mBacking.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mBacking.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        mBacking.put(key, value);
    }

    @Override
    public String toString() {
        return mBacking.toString();
    }
}
