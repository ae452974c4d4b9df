/* Stand-in for React Native's UI manager: a manager of views that hold JS children. */
package com.facebook.react.uimanager;

import android.view.ViewGroup;

public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T> {

    public boolean needsCustomLayoutForChildren() {
        return false;
    }

    public void removeAllViews(T parent) {
        parent.removeAllViews();
    }
}
