/* Stand-in for React Native's UI manager: a manager of views without JS children. */
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
