/* Stand-in for React Native's UI manager: makes the native views of one JS component. */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.BaseJavaModule;

import java.util.Map;

public abstract class ViewManager<T extends View> extends BaseJavaModule {

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** Makes a view for JS; its id is the react tag that events are sent to. */
    public T createView(int reactTag, ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        return view;
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
