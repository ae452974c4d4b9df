/*
 * Drives MainModule through the React host of a Robolectric MainActivity and checks what it
 * produces: callback answers gathered in answers, events from the React context's sent-event log,
 * started activities, toasts and media players. Robolectric shadows supply the sensors, audio
 * output devices, installed packages and manufacturer, so each test sets up the device state it
 * needs before calling the module.
 */
package com.bellalio.shipin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.WindowManager;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainModuleTest {
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    final ReactNativeHost host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
    /**
     * The module is looked up by the same name that MainActivityTest expects the host to register.
     */
    final MainModule m = (MainModule) host.getNativeModule("MainModule");
    final List<Object> answers = new ArrayList<>();
    /**
     * Each callback call appends all of its arguments. A test that calls several methods therefore
     * reads their answers in call order from one flat list.
     */
    final Callback cb = args -> answers.addAll(Arrays.asList(args));

    static Intent next() {
        // getNextStartedActivity removes the intent it returns, so repeated calls yield started
        // activities one by one, in order.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void channelComesFromTheManifest() {
        m.getChannel(cb);
        // The single expected answer is the channel value declared in the test build's manifest.
        assertEquals(Arrays.asList("official"), answers);
    }

    @Test
    public void opensAnActivityByNameAsASmallWindow() {
        // The class name is resolved at run time, and the second argument travels as the params
        // extra.
        m.startActivityFromJS(SinglePixelActivity.class.getName(), "p");
        Intent intent = next();
        assertEquals(SinglePixelActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("p", intent.getStringExtra("params"));
        WindowManager.LayoutParams lp = Robolectric.buildActivity(SinglePixelActivity.class, intent).setup().get()
                .getWindow().getAttributes();
        // The started window is expected to be 300 by 300 pixels, pinned to the top-left corner at
        // offset 0,0.
        assertEquals(Arrays.asList(300, 300, 0, 0, Gravity.LEFT | Gravity.TOP),
                Arrays.asList(lp.width, lp.height, lp.x, lp.y, lp.gravity));

        // launchApp starts the same class but adds no params extra.
        m.launchApp(SinglePixelActivity.class.getName());
        intent = next();
        assertEquals(SinglePixelActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.hasExtra("params"));
        // Both methods are expected to report an unknown class name as a
        // JSApplicationIllegalArgumentException.
        assertThrows(JSApplicationIllegalArgumentException.class, () -> m.startActivityFromJS("no.Such", null));
        assertThrows(JSApplicationIllegalArgumentException.class, () -> m.launchApp("no.Such"));
    }

    @Test
    public void proximityIsSentUnlessAHeadsetIsOn() {
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // With the maximum range set to 5, a reading of 5 is expected to give sensorChanged=true
        // and a reading of 0 to give false.
        shadowOf(sensor).setMaximumRange(5f);
        shadowOf(sm).addSensor(sensor);
        m.registerSensorListener();
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{5f}).build());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{0f}).build());
        // Once a wired headset is the output device, the third reading sends nothing, so only two
        // events are expected.
        headset(AudioDeviceInfo.TYPE_WIRED_HEADSET);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{5f}).build());
        List<Object> sent = new ArrayList<>();
        for (ReactContext.SentEvent e : host.getReactContext().getSentEvents()) {
            sent.add(e.name + "=" + e.data);
        }
        // Events are compared as name=data strings in the order they were sent.
        assertEquals(Arrays.asList("sensorChanged=true", "sensorChanged=false"), sent);
        m.unregisterSensorListener();
        // Unregistering must leave no listener on the sensor manager.
        assertTrue(shadowOf(sm).getListeners().isEmpty());
    }

    void headset(int type) {
        AudioManager am = (AudioManager) activity.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Replaces the whole output-device list with one device of the given type, so each call
        // undoes the previous one.
        shadowOf(am).setOutputDevices(Arrays.asList(AudioDeviceInfoBuilder.newBuilder().setType(type).build()));
    }

    @Test
    public void headsetIsWiredOrBluetooth() {
        // With no output device set yet, the first answer is false.
        m.getHeadsetOn(cb);
        headset(AudioDeviceInfo.TYPE_BLUETOOTH_SCO);
        m.getHeadsetOn(cb);
        headset(AudioDeviceInfo.TYPE_WIRED_HEADSET);
        m.getHeadsetOn(cb);
        headset(AudioDeviceInfo.TYPE_WIRED_HEADPHONES); // no microphone
        m.getHeadsetOn(cb);
        headset(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER);
        m.getHeadsetOn(cb);
        // Bluetooth SCO, a wired headset and wired headphones all count as on; the built-in
        // speaker does not.
        assertEquals(Arrays.asList(false, true, true, true, false), answers);
    }

    @Test
    public void goHomeOpensTheLauncherWithoutDefaultCategoryOnMiui() {
        m.goHome(cb);
        // goHome answers with the string "false", not a boolean, and also starts a home intent.
        assertEquals(Arrays.asList("false"), answers);
        Intent home = shadowOf(activity).getNextStartedActivity();
        // On the default manufacturer, the home intent carries both the HOME and DEFAULT
        // categories.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME) && home.hasCategory(Intent.CATEGORY_DEFAULT));
        // The manufacturer is set capitalised, as a device reports it. The module is expected to
        // match it regardless of case and then leave out the DEFAULT category.
        ShadowBuild.setManufacturer("Xiaomi");
        m.goHome(cb);
        home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME) && !home.hasCategory(Intent.CATEGORY_DEFAULT));
    }

    @Test
    public void showToast() {
        m.showToast();
        // ShadowToast returns the text of the most recent toast, which must be the module's fixed
        // exit prompt.
        assertEquals("再次点击退出应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void soundsPlayOnceAtATimeAndStop() {
        List<MediaPlayer> players = new ArrayList<>();
        // Every data source gets a 1000 ms duration and no preparation delay, so players prepare
        // and start without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Records each MediaPlayer the module creates, in creation order. The size checks below
        // count how many players were made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        m.playSound();
        // A second playSound while the first is still playing must not create another player.
        m.playSound();
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        shadowOf(players.get(0)).invokeCompletionListener();
        // When playback completes, the player is released and moves to the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        m.playSound();
        // stopSound releases the second player in the same way.
        m.stopSound();
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());

        m.playRandomSound();
        // playRandomSound follows the same rule: a second call during playback creates no new
        // player, so the count goes from 2 to 3, not 4.
        m.playRandomSound();
        assertEquals(3, players.size());
        assertTrue(players.get(2).isPlaying());
        m.stopRandomSound();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(2)).getState());
    }

    @Test
    public void appListHasMatchingUserAppsOnly() {
        // Installs three packages: a user app with a requested label, a system app with the same
        // label, and a user app whose label is not requested.
        app("a.user", "Foo", 0);
        app("a.system", "Foo", ApplicationInfo.FLAG_SYSTEM);
        app("a.other", "Bar", 0);
        // The filter is a comma-separated list of labels; Baz matches none of them.
        m.getAppList("Foo,Baz", cb);
        // Only the non-system app with a listed label is returned, as one map of appPkg and
        // appName in the array passed to the callback.
        assertEquals(Arrays.asList(JavaOnlyMap.of("appPkg", "a.user", "appName", "Foo").toHashMap()), ((JavaOnlyArray) answers.get(0)).toArrayList());
    }

    void app(String pkg, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // nonLocalizedLabel sets the label the package manager reports for the app.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }
}
