/*
 * Robolectric tests that call RNManager's JS-facing methods directly and check their effects
 * through Robolectric shadows of permissions, content providers, the package manager, started
 * activities, vibrator, notifications and build fields. The callback adds every argument it gets
 * to `answers`, so a test reads all replies of all calls as one flat list in order. Share and
 * sign-in tests register installed packages with `install`. They then use `answer` to deliver a
 * chosen result code to the activity the module started for a result, and the module replies to JS
 * only at that point, as `result` reads back. The tests that answer right away cover a package
 * that is not installed.
 */
package com.bellalio.shipin.rongyunapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;

import com.bellalio.shipin.MainActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RNManagerTest {
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * RNManager is fetched from the React host by its JS name, so it is the same instance the app
     * registered.
     */
    final RNManager m = (RNManager) ((ReactApplication) activity.getApplication()).getReactNativeHost().getNativeModule("RNManager");
    final List<Object> answers = new ArrayList<>();
    /**
     * Unlike a first-argument-only callback, this keeps every argument, so one call may add
     * several entries.
     */
    final Callback cb = args -> answers.addAll(Arrays.asList(args));

    @Test
    public void test() {
        m.test(cb);
        assertEquals(Arrays.asList("some how "), answers);
    }

    @Test
    public void phoneStatePermission() {
        m.checkPhoneCall(cb);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        m.checkPhoneCall(cb);
        assertEquals(Arrays.asList("restricted", "authorized"), answers);
        m.requestPermission();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(RNManager.REQUEST_READ_PHONE_STATE, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
    }

    /**
     * Content provider answering queries with a cursor over the requested projection. It holds one
     * row only for paths "/1" and "/video/media/31" and is empty otherwise, which the module turns
     * into "". The same class is registered under different authorities in two tests.
     */
    public static class Audio extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(projection);
            // The row has one value, and `MatrixCursor.addRow` throws when the count differs from
            // the columns, so this row only fits a one-column projection.
            if (uri.getPath().equals("/1")) c.addRow(new Object[]{"/sdcard/a.mp3"});
            if (uri.getPath().equals("/video/media/31")) c.addRow(new Object[]{"/sdcard/v.mp4"});
            return c;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pathOfAContentUriOrEmpty() {
        Robolectric.buildContentProvider(Audio.class).create("audio.test");
        m.getFilePathFromContentUri("content://audio.test/1", cb);
        // "/2" matches no row, so the empty cursor makes the module answer "".
        m.getFilePathFromContentUri("content://audio.test/2", cb);
        assertEquals(Arrays.asList("/sdcard/a.mp3", ""), answers);
    }

    @Test
    public void videoPathOfAMediaContentUriOrEmpty() {
        Robolectric.buildContentProvider(Audio.class).create("media.test");
        m.mediaContentToPath("content://media.test/video/media/31", cb);
        // Id 32 yields an empty cursor and therefore "", while 31 yields the video path.
        m.mediaContentToPath("content://media.test/video/media/32", cb);
        assertEquals(Arrays.asList("/sdcard/v.mp4", ""), answers);
    }

    /**
     * Registers a bare PackageInfo with the shadow package manager, so the module treats that app
     * as installed.
     */
    void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** The platform app the stand-in started, answering with resultCode; the package it was started in. */
    String answer(int resultCode, Intent data) {
        Intent started = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // Delivering the result is what triggers the module's callback. Share and sign-in replies
        // appear in `answers` only after this call.
        shadowOf(activity).receiveResult(started, resultCode, data);
        return started.getPackage();
    }

    /**
     * Reads one key of the i-th reply, which must be a ReadableMap, through a plain HashMap copy.
     */
    @SuppressWarnings("unchecked")
    Object result(int i, String key) {
        return ((ReadableMap) answers.get(i)).toHashMap().get(key);
    }

    @Test
    public void shareLinkAnswersDoneFailedCancelled() {
        m.shareLink(9, "http://img", "t", "d", "http://url", cb);
        // With no app installed, platform 9 fails at once: success false, with the exception text
        // naming com.tencent.mobileqq.
        assertEquals(false, result(0, "success"));
        assertEquals("java.lang.IllegalStateException: app not installed: com.tencent.mobileqq", result(0, "message"));
        install("com.tencent.mobileqq");
        install("com.tencent.mm");
        install("com.sina.weibo");
        m.shareLink(9, "http://img", "t", "d", "http://url", cb);
        // Platform 9 opens com.tencent.mobileqq, 1 opens com.tencent.mm and 5 opens
        // com.sina.weibo. OK gives success true with message "". Cancel gives false with the
        // cancel text. Any other code, here 7, gives false.
        assertEquals("com.tencent.mobileqq", answer(Activity.RESULT_OK, null));
        m.shareLink(1, "http://img", "t", "d", "http://url", cb);
        assertEquals("com.tencent.mm", answer(Activity.RESULT_CANCELED, null));
        m.shareLink(5, "http://img", "t", "d", "http://url", cb);
        assertEquals("com.sina.weibo", answer(7, null));
        assertEquals(Arrays.asList(true, "", false, "用户取消分享", false),
                Arrays.asList(result(1, "success"), result(1, "message"), result(2, "success"), result(2, "message"), result(3, "success")));
    }

    @Test
    public void shareImageAnswersDoneFailedCancelled() {
        // Only com.tencent.mm is installed at first. A path to a missing file still starts the
        // share, and OK answers success true with "".
        install("com.tencent.mm");
        m.shareImage(2, "/no/such.png", cb);
        assertEquals("com.tencent.mm", answer(Activity.RESULT_OK, null));
        // Platform 3 needs com.tencent.mobileqq. Before it is installed the failure message is the
        // bare text, without the exception class that `shareLink` puts in front. Platform 4's
        // reply lands at index 2 and is not checked.
        m.shareImage(3, "/no/such.png", cb);
        m.shareImage(4, "/no/such.png", cb);
        install("com.tencent.mobileqq");
        m.shareImage(3, "/no/such.png", cb);
        // A cancel from `shareImage` carries a different message from `shareLink`'s, as asserted
        // below.
        assertEquals("com.tencent.mobileqq", answer(Activity.RESULT_CANCELED, null));
        assertEquals(Arrays.asList(true, "", false, "app not installed: com.tencent.mobileqq", false, "取消分享"),
                Arrays.asList(result(0, "success"), result(0, "message"), result(1, "success"), result(1, "message"),
                        result(3, "success"), result(3, "message")));
    }

    @Test
    public void signInGivesTheProfileOrFailure() {
        install("com.tencent.mobileqq");
        m.signWithQQ(cb);
        answer(Activity.RESULT_OK, new Intent().putExtra("uid", "u1").putExtra("name", "N").putExtra("gender", "男"));
        m.getUserInfoWithPlatform(2, cb);
        m.getUserInfoWithPlatform(4, cb);
        answer(Activity.RESULT_CANCELED, null);
        m.getUserInfoWithPlatform(4, cb);
        answer(Activity.RESULT_OK, new Intent().putExtra("accessToken", "t9").putExtra("expiration", "3600").putExtra("originalResponse", "{}"));
        // `deleteOauth` sends nothing to JS, which the size check of 4 replies confirms.
        m.deleteOauth(4);
        assertEquals(Arrays.asList(true, "u1", "N", "男", false, false, true, "t9", "3600", "{}"),
                Arrays.asList(result(0, "isSuccess"), result(0, "uid"), result(0, "name"), result(0, "unionGender"),
                        result(1, "isSuccess"), result(2, "isSuccess"), result(3, "isSuccess"), result(3, "accessToken"),
                        result(3, "expiration"), result(3, "originalResponse")));
        assertEquals(4, answers.size());
    }

    @Test
    public void cacheSizeAndClear() throws Exception {
        write(new File(activity.getCacheDir(), "a"), 2048);
        write(new File(activity.getExternalCacheDir(), "d/b"), 1024);
        m.getCacheSize(cb);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        m.getCacheSize(cb);
        m.clearAllCache();
        m.getCacheSize(cb);
        assertEquals(Arrays.asList("2.00KB", "3.00KB", "0B"), answers);
    }

    /**
     * Creates the parent directories first, since "d/b" sits in a new subdirectory, then writes
     * `size` zero bytes.
     */
    static void write(File f, int size) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void vibrations() {
        // `getMilliseconds` reports the latest vibration, so each check sees only the call just
        // made: 300 ms for `vibrate` and 150 ms for `vibrateLight`.
        ShadowVibrator v = shadowOf((Vibrator) activity.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
        m.vibrate();
        assertEquals(300, v.getMilliseconds());
        m.vibrateLight();
        assertEquals(150, v.getMilliseconds());
    }

    @Test
    public void localNotificationsPostAndClear() {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The map's "title" and "content" become the notification's title and text, and tapping it
        // opens MainActivity. `clearNotification` then leaves no notifications in the shadow
        // manager.
        m.sendLocalNotification(JavaOnlyMap.of("title", "Hi", "content", "there"));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Hi", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("there", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        m.clearNotification();
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void phoneBrandAndWeibo() {
        // The brand is echoed as set. Weibo availability follows whether com.sina.weibo is
        // installed: false first, true after `install`.
        ShadowBuild.setBrand("HONOR");
        m.getPhoneBrand(cb);
        m.isWeiboAvailable(cb);
        install("com.sina.weibo");
        m.isWeiboAvailable(cb);
        assertEquals(Arrays.asList("HONOR", false, true), answers);
    }

    @Test
    public void umengLoginEvent() {
        // Checks only the last recorded analytics event: "__register" with the given value under
        // "userid".
        m.setUmengLogin("42");
        List<Map.Entry<String, Map<String, String>>> events = MobclickAgent.getEvents();
        assertEquals(new AbstractMap.SimpleEntry<>("__register", Collections.singletonMap("userid", "42")), events.get(events.size() - 1));
    }

    @Test
    public void appMarketOpensTheStorePageOrSamsungStore() {
        m.goAppMarket();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bellalio.shipin"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "a.store";
        store.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
        m.goAppMarket();
        assertEquals(market.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        ShadowBuild.setManufacturer("samsung");
        m.goAppMarket();
        Intent samsung = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.sec.android.app.samsungapps", samsung.getPackage());
        assertEquals("http://apps.samsung.com/appquery/appDetail.as?appId=com.bellalio.shipin", samsung.getDataString());
    }
}
