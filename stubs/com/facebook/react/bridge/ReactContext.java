/* Stand-in for React Native's bridge (the real one needs a JS engine and JNI).
 * Keeps the current activity and the lifecycle listeners, and keeps every call into a JS module
 * (events to views and device events), in order, where getSentEvents reads them.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    /** One call from native code into JS: an event to a view (its id) or a device event (-1). */
    public static final class SentEvent {
        public final int viewId;
        public final String name;
        public final Object data;

        SentEvent(int viewId, String name, Object data) {
            this.viewId = viewId;
            this.name = name;
            this.data = data;
        }

        @Override
        public String toString() {
            return name + "@" + viewId + " " + data;
        }
    }

    private final List<LifecycleEventListener> mLifecycleListeners = new CopyOnWriteArrayList<>();
    private final List<SentEvent> mSentEvents = new CopyOnWriteArrayList<>();
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleListeners.add(listener);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        for (LifecycleEventListener listener : mLifecycleListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : mLifecycleListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : mLifecycleListeners) {
            listener.onHostDestroy();
        }
        mCurrentActivity = null;
    }

    /**
     * A JS module's calls are kept as SentEvents: receiveEvent(viewId, name, data) or emit(name, data).
     */
    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        return moduleInterface.cast(Proxy.newProxyInstance(moduleInterface.getClassLoader(),
                new Class<?>[]{moduleInterface}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    boolean toView = args.length == 3 && args[0] instanceof Integer;
                    mSentEvents.add(toView ? new SentEvent((Integer) args[0], (String) args[1], args[2])
                            : new SentEvent(-1, (String) args[0], args.length > 1 ? args[1] : null));
                    return null;
                }));
    }

    public List<SentEvent> getSentEvents() {
        return new ArrayList<>(mSentEvents);
    }
}
