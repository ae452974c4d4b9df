/*
 * Stand-in for the Umeng share SDK's UMShareAPI (not served; the real one hands over to the
 * platform's app and its servers). Plain: it lets the app's share and sign-in code run and passes
 * on what the platform's app answers, nothing more.
 *
 * How it works: a share (ShareAction.share) or a sign-in (getPlatformInfo) needs the platform's
 * app installed (WeChat com.tencent.mm, QQ com.tencent.mobileqq, Weibo com.sina.weibo; see
 * SHARE_MEDIA). Without it the listener's onError comes at once. With it, the app is started with
 * startActivityForResult(intent, REQUEST_CODE) and its answer comes back through the activity's
 * onActivityResult, which the activity forwards here with
 * UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data):
 * RESULT_OK is done (a sign-in's profile is the answer's string extras), RESULT_CANCELED is
 * cancelled, any other code is an error. deleteOauth forgets nothing remote: it completes at once.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_GET_PROFILE = 2;
    /** The request code the platform's app is started with. */
    public static final int REQUEST_CODE = 0x5eed;
    /** The action of the intent that asks the platform's app to sign the user in. */
    public static final String ACTION_AUTH = "com.umeng.socialize.action.AUTH";

    private static UMShareAPI instance;
    private final Context appContext;
    private SHARE_MEDIA pendingPlatform;
    private UMShareListener pendingShare;
    private UMAuthListener pendingAuth;

    private UMShareAPI(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized UMShareAPI get(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new UMShareAPI(app);
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (!start(activity, platform, new Intent(ACTION_AUTH))) {
            listener.onError(platform, ACTION_GET_PROFILE, notInstalled(platform));
            return;
        }
        pendingAuth = listener;
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pendingPlatform == null) {
            return;
        }
        SHARE_MEDIA platform = pendingPlatform;
        UMShareListener share = pendingShare;
        UMAuthListener auth = pendingAuth;
        pendingPlatform = null;
        pendingShare = null;
        pendingAuth = null;
        Throwable error = new IllegalStateException(platform.toSnsPlatform() + " answered " + resultCode);
        if (share != null) {
            if (resultCode == Activity.RESULT_OK) {
                share.onResult(platform);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                share.onCancel(platform);
            } else {
                share.onError(platform, error);
            }
        } else if (auth != null) {
            if (resultCode == Activity.RESULT_OK) {
                auth.onComplete(platform, ACTION_GET_PROFILE, stringExtras(data));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                auth.onCancel(platform, ACTION_GET_PROFILE);
            } else {
                auth.onError(platform, ACTION_GET_PROFILE, error);
            }
        }
    }

    void share(Activity activity, SHARE_MEDIA platform, Intent intent, UMShareListener listener) {
        listener.onStart(platform);
        if (!start(activity, platform, intent)) {
            listener.onError(platform, notInstalled(platform));
            return;
        }
        pendingShare = listener;
    }

    /** Starts the platform's app for a result, or gives false when it isn't installed. */
    private boolean start(Activity activity, SHARE_MEDIA platform, Intent intent) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        pendingPlatform = platform;
        pendingShare = null;
        pendingAuth = null;
        intent.setPackage(platform.getAppPackage());
        activity.startActivityForResult(intent, REQUEST_CODE);
        return true;
    }

    private static Throwable notInstalled(SHARE_MEDIA platform) {
        return new IllegalStateException("app not installed: " + platform.getAppPackage());
    }

    private static Map<String, String> stringExtras(Intent data) {
        Map<String, String> map = new HashMap<>();
        Bundle extras = data == null ? null : data.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) {
                    map.put(key, (String) value);
                }
            }
        }
        return map;
    }
}
