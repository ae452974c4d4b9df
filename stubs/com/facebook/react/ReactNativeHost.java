/*
 * Stand-in for React Native's host (ReactNativeHost + its instance manager and UI manager). The real
 * runtime needs a JS engine and JNI that can't load on the JVM. This one makes the context when the
 * first activity is created, builds every package's native modules and view managers and keeps them
 * by name, keeps the current activity, passes lifecycle events, creates views and sets their props
 * as JS would, and keeps what the code sends to JS in the context (ReactContext.getSentEvents).
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactApplicationContext mReactContext;
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private int mNextTag = 1;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    protected abstract java.util.List<ReactPackage> getPackages();

    public ReactApplicationContext getReactContext() {
        return mReactContext;
    }

    public NativeModule getNativeModule(String name) {
        return mModules.get(name);
    }

    public ViewManager getViewManager(String name) {
        return mViewManagers.get(name);
    }

    public Map<String, NativeModule> getNativeModules() {
        return mModules;
    }

    public Map<String, ViewManager> getViewManagers() {
        return mViewManagers;
    }

    void onHostCreate(Activity activity) {
        if (mReactContext == null) {
            mReactContext = new ReactApplicationContext(mApplication);
            mReactContext.setCurrentActivity(activity);
            for (ReactPackage reactPackage : getPackages()) {
                for (NativeModule module : reactPackage.createNativeModules(mReactContext)) {
                    if (mModules.put(module.getName(), module) != null) {
                        throw new IllegalStateException("Native module " + module.getName() + " is registered twice");
                    }
                }
                for (ViewManager manager : reactPackage.createViewManagers(mReactContext)) {
                    mViewManagers.put(manager.getName(), manager);
                }
            }
            System.out.println(activity.getClass().getSimpleName() + " created with " + mViewManagers.size()
                    + " view managers " + mViewManagers.keySet() + " and " + mModules.size()
                    + " native modules " + mModules.keySet());
        }
        mReactContext.setCurrentActivity(activity);
    }

    void onHostResume(Activity activity) {
        mReactContext.onHostResume(activity);
    }

    void onHostPause(Activity activity) {
        mReactContext.onHostPause();
    }

    void onHostDestroy(Activity activity) {
        if (mReactContext.getCurrentActivity() == activity) {
            mReactContext.onHostDestroy();
        }
    }

    /**
     * Creates a view of the named manager, as JS mounting a native component does.
     */
    public View createView(String managerName) {
        ThemedReactContext themed = new ThemedReactContext(mReactContext, mReactContext.getCurrentActivity());
        return mViewManagers.get(managerName).createView(mNextTag++, themed);
    }

    /**
     * Sets a prop on a view through the manager's @ReactProp setter of that name, as JS does.
     */
    public void setProp(String managerName, View view, String prop, Object value) {
        ViewManager manager = mViewManagers.get(managerName);
        for (Method method : manager.getClass().getMethods()) {
            ReactProp annotation = method.getAnnotation(ReactProp.class);
            if (annotation != null && annotation.name().equals(prop)) {
                try {
                    method.invoke(manager, view, value);
                    return;
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new IllegalArgumentException(managerName + " has no prop " + prop);
    }
}
