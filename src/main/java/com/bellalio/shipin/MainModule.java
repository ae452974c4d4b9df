/*
 * Native React Native module that gives JS the app's channel, activity launching by class name, a
 * jump to the home screen, a toast, headset detection, proximity-sensor events, playback of two
 * bundled sounds and a lookup of installed user apps by label. The constructor registers a headset
 * broadcast receiver and caches the AudioManager and the channel before any JS call arrives.
 * Proximity readings come from the sensor registered by registerSensorListener and reach
 * onSensorChanged, which sends a "sensorChanged" event to JS unless a headset is connected. The
 * two MediaPlayer fields are created on demand and set back to null when a sound completes or is
 * stopped while playing. Results return to JS through Callback arguments.
 */
package com.bellalio.shipin;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.bellalio.shipin.util.ChannelInfoUtils;
import com.bellalio.shipin.util.LogUtils;
import com.bellalio.shipin.util.ROMUtils;
import com.bellalio.shipin.util.ToastUtil;

import java.io.IOException;
import java.util.List;

import javax.annotation.Nonnull;

public class MainModule extends ReactContextBaseJavaModule implements SensorEventListener {

    private static final String TAG = "MainModule";
    private ReactApplicationContext mContext;
    private SensorManager sensorManager;
    /**
     * Proximity sensor chosen in registerSensorListener; onSensorChanged reads its maximum range,
     * so sensor events only make sense after that call.
     */
    private Sensor sensor;
    private AudioManager audioManager;
    /**
     * Player for prefix_audio_z; null when nothing is loaded, and nulled again by its completion
     * listener or by stopSound.
     */
    private MediaPlayer mPlayer;
    /**
     * Player for random_video_ring, kept apart from mPlayer so the two sounds have separate
     * lifecycles.
     */
    private MediaPlayer mRandomPlayer;

    /**
     * Holds "none" only until the constructor stores the result of ChannelInfoUtils.getChannel.
     */
    private String mChannel = "none";

    public MainModule(@Nonnull ReactApplicationContext context) {
        super(context);
        mContext = context;

        // Field initializers run before this body, so mReceiver already exists when it is
        // registered below; it then hears wired headset plug events and Bluetooth headset
        // connection changes.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);

        mContext.registerReceiver(mReceiver, intentFilter);
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Read once and cached, so getChannel hands JS the same value for the life of the module.
        mChannel = ChannelInfoUtils.getChannel(mContext);

    }

    // 获取当前应用渠道号
    @ReactMethod
    public void getChannel(Callback callback){
        callback.invoke(mChannel);
    }

    // 跳转到指定的Activity,用来java跳转掉下Java代码
    @ReactMethod
    public void startActivityFromJS(String name, String params) {
        try {
            // Without a foreground activity the call returns silently and JS receives no error.
            Activity currentActivity = getCurrentActivity();
            if (currentActivity == null) {
                return;
            }
            // name must be a fully qualified class name; an unknown one raises
            // ClassNotFoundException, rethrown below as JSApplicationIllegalArgumentException so
            // the failure reaches JS.
            Class activity = Class.forName(name);
            Intent intent = new Intent(currentActivity, activity);
            // The JS string is passed unparsed under the "params" extra for the target activity to
            // read.
            intent.putExtra("params", params);
            // NEW_TASK is needed because the start goes through mContext, the application context,
            // rather than the activity; SINGLE_TOP reuses the target if it already sits on top of
            // the stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The new screen fades in with photo_fade_in while the old one uses
            // photo_fade_out_nothing.
            ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(mContext, R.anim.photo_fade_in, R.anim.photo_fade_out_nothing);
            ActivityCompat.startActivity(mContext, intent, compat.toBundle());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new JSApplicationIllegalArgumentException("can't find the Activity : " + e.getMessage());
        }
    }

    // 跳转到指定的Activity,用来java跳转掉下Java代码
    @ReactMethod
    public void launchApp(String name) {
        // Same flow as startActivityFromJS, but with no "params" extra and without
        // FLAG_ACTIVITY_SINGLE_TOP.
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity == null) {
                return;
            }
            Class activity = Class.forName(name);
            Intent intent = new Intent(currentActivity, activity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(mContext, R.anim.photo_fade_in, R.anim.photo_fade_out_nothing);
            ActivityCompat.startActivity(mContext, intent, compat.toBundle());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new JSApplicationIllegalArgumentException("can't find the Activity : " + e.getMessage());
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // While a wired headset, wired headphones or a Bluetooth SCO device (API 23+) is
        // connected, readings are dropped and no event reaches JS.
        boolean headSetOn = isWiredHeadSetOn();
        if (headSetOn) {
            return;
        }
        for (float value : event.values) {
            LogUtils.d(getName(), "值=" + value);
        }
        // Proximity sensors usually report their maximum range when nothing is near, so a reading
        // at or above it sends true (away from the earpiece) and anything lower sends false (at
        // the ear); with a range of 5.0, a reading of 5.0 gives true and 0.0 gives false.
        if (event.values[0] >= sensor.getMaximumRange()) {
            LogUtils.d(getName(), "onSensorChanged: 远离听筒");
            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("sensorChanged", true);
        } else {
            LogUtils.d(getName(), "onSensorChanged: 贴近耳朵");
            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("sensorChanged", false);
        }
    }

    /**
     * Accuracy changes are ignored; only the values passed to onSensorChanged are used.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Handles the two actions registered in the constructor; for Bluetooth it asks the default
     * adapter for the current headset profile state instead of reading the broadcast's extras.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                int headsetState = bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
                if (BluetoothHeadset.STATE_CONNECTED == headsetState) {
                    // 蓝牙耳机链接

                } else if (BluetoothHeadset.STATE_DISCONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET)) {
                    // 蓝牙耳机断开连接

                }
            }
            // 是否连接有线耳机
            if (intent.getAction() == Intent.ACTION_HEADSET_PLUG) {
                // The plug broadcast carries state 1 when a headset is plugged in; a missing extra
                // defaults to 0 and counts as unplugged.
                if (intent.getIntExtra("state", 0) == 1) {
                    // 有线耳机链接
                } else {
                    // 有线耳机断开连接
                }
            }
        }
    };

    /**
     * 获取是否连接耳机
     */
    private boolean isWiredHeadSetOn() {
        // From API 23 wired headsets, wired headphones and Bluetooth SCO outputs count. Older
        // versions only ask isWiredHeadsetOn, so Bluetooth is not detected there. An empty device
        // list gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioDeviceInfo[] audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            if (1 <= audioDevices.length) {
                for (int i = 0; i < audioDevices.length; i++) {
                    // 遍历所有已连接的输出设备，查看有没有正在连接的耳机
                    if (audioDevices[i].getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
                            || audioDevices[i].getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES) {
                        return true;
                    }
                    if (audioDevices[i].getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                        return true;
                    }
                }
            }
        } else if (audioManager.isWiredHeadsetOn()) {
            return true;
        }
        return false;
    }

    @ReactMethod
    public void registerSensorListener() {
        // The sensor service is taken from the current activity, so with no foreground activity
        // nothing is registered and no sensorChanged events follow.
        if (getCurrentActivity() == null) {
            return;
        }
        sensorManager = (SensorManager) getCurrentActivity().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        // Stored so onSensorChanged can compare each reading with this sensor's maximum range.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // SENSOR_DELAY_NORMAL sets the update rate; readings arrive in this module's
        // onSensorChanged.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        LogUtils.d(getName(), "注册了");
    }

    @ReactMethod
    public void unregisterSensorListener() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            // Nulling the manager makes a second call a no-op; the sensor field keeps its last
            // value.
            sensorManager = null;
        }
        LogUtils.d(getName(), "解注了");
    }

    @ReactMethod
    public void goHome(Callback callback) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        // On MIUI only the HOME category is used; other ROMs also get DEFAULT.
        if (!ROMUtils.isMiui()) {
            i.addCategory(Intent.CATEGORY_DEFAULT);
        }
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            currentActivity.startActivity(i);
            // The callback gets the string "false" when the home screen was launched and "true"
            // when no activity was there to launch it.
            callback.invoke("false");
        } else {
            callback.invoke("true");
        }
    }

    @ReactMethod
    public void showToast() {
        // Shows a fixed "tap again to exit" prompt through ToastUtil, bound to the current
        // activity.
        ToastUtil.showKevinToast(getCurrentActivity(), "再次点击退出应用");
    }

    @ReactMethod
    public void getHeadsetOn(Callback callback) {
        // Same check that gates onSensorChanged, so JS sees the headset state that decides whether
        // sensor events are sent.
        boolean headSetOn = isWiredHeadSetOn();
        callback.invoke(headSetOn);
    }

    @ReactMethod
    public void playSound() {
        // A player that is still playing is left alone, so repeated calls neither restart nor
        // overlap the sound; one that has stopped but was not released is released and rebuilt
        // from the raw resource, then started.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                LogUtils.d("ReactNative", "mediaPlayer is playing");
            } else {
                mPlayer.release();
                mPlayer = null;
                mPlayer = MediaPlayer.create(mContext, R.raw.prefix_audio_z);
                mPlayer.start();
            }
            // The listener is attached in both branches; on completion it releases the player and
            // nulls mPlayer, so the next call takes the create branch.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    mPlayer = null;
                }
            });
            LogUtils.d("ReactNative", "mediaPlayer is not null");
        } else {
            LogUtils.d("ReactNative", "playSound");
            // Reached on the first call or after completion or stopSound: create, attach the
            // release listener, then start.
            mPlayer = MediaPlayer.create(mContext, R.raw.prefix_audio_z);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    mPlayer = null;
                }
            });
            mPlayer.start();
        }
    }

    @ReactMethod
    public void playRandomSound() {
        // Same lifecycle as playSound, applied to mRandomPlayer and random_video_ring; the two
        // players are independent and can sound at the same time.
        if (mRandomPlayer != null) {
            if (mRandomPlayer.isPlaying()) {
                LogUtils.d("ReactNative", "mRandomPlayer is playing");
            } else {
                mRandomPlayer.release();
                mRandomPlayer = null;
                mRandomPlayer = MediaPlayer.create(mContext, R.raw.random_video_ring);
                mRandomPlayer.start();
            }
            mRandomPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    mRandomPlayer = null;
                }
            });
            LogUtils.d("ReactNative", "mRandomPlayer is not null");
        } else {
            LogUtils.d("ReactNative", "playRandomSound");
            mRandomPlayer = MediaPlayer.create(mContext, R.raw.random_video_ring);
            mRandomPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    mRandomPlayer = null;
                }
            });
            mRandomPlayer.start();
        }
    }

    @ReactMethod
    public void stopSound() {
        // Only a player that is playing right now is stopped and released; in any other state the
        // call does nothing.
        if ((mPlayer != null) && mPlayer.isPlaying()) {
            LogUtils.d("ReactNative", "stopSound");
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @ReactMethod
    public void stopRandomSound() {
        // Mirrors stopSound for mRandomPlayer; nulling it makes the next playRandomSound create a
        // fresh player.
        if ((mRandomPlayer != null) && mRandomPlayer.isPlaying()) {
            LogUtils.d("ReactNative", "stopRandomSound");
            mRandomPlayer.stop();
            mRandomPlayer.release();
            mRandomPlayer = null;
        }
    }

    @ReactMethod
    public void getAppList(String strAppName, Callback callback) {
        WritableArray appList = Arguments.createArray();
        // strAppName is a comma-separated list of app labels; split keeps surrounding spaces, so
        // each entry must match a label exactly, case and spaces included.
        String[] arr = strAppName.split(",");
        PackageManager packageManager = mContext.getPackageManager();
        List<PackageInfo> packageInfo = packageManager.getInstalledPackages(0);
        LogUtils.d(TAG, "安装应用个数：" + packageInfo.size());
        // The outer loop runs once per requested name and rescans every installed package, so
        // results follow request order and a name given twice returns its matches twice; "A,B"
        // with both installed gives [A, B].
        for (int i = 0; i < arr.length; i++) {
            for (PackageInfo pInfo : packageInfo) {
                String pkgName = pInfo.packageName;// 包名
                ApplicationInfo applicationInfo = pInfo.applicationInfo;
                String appName = applicationInfo.loadLabel(packageManager).toString();// 应用名

                applicationInfo.loadIcon(packageManager);// 应用图标

                // FLAG_SYSTEM is bit 0, so the masked value is 1 exactly for system apps; these
                // are only logged and never returned.
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                    // 如果返回的值为1，则说明这个应用是系统应用，过滤掉这一类的应用
                    LogUtils.w(TAG, "包名：" + pkgName + ",应用名称：" + appName + "，安装时间：" + pInfo.firstInstallTime + "，该产品是系统应用");
                } else {
                    LogUtils.d(TAG, "包名：" + pkgName + ",应用名称：" + appName + "，安装时间：" + pInfo.firstInstallTime + "，该产品是用户应用");
                    if (appName.equals(arr[i])) {
                        // Each match becomes a map with appPkg and appName; several user apps
                        // sharing one label all appear.
                        WritableMap map = Arguments.createMap();
                        map.putString("appPkg", pkgName);
                        map.putString("appName", appName);
                        appList.pushMap(map);
                    }
                }

            }
        }
        // JS always gets an array, empty when nothing matches.
        callback.invoke(appList);
   }

    /**
     * Builds a MediaPlayer whose source is prefix_audio_z, read through a file descriptor at the
     * resource's offset and length; it is neither prepared nor started here, and an IOException
     * leaves the player unconfigured.
     */
    private MediaPlayer createPlayer() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor descriptor = mContext.getResources().openRawResourceFd(R.raw.prefix_audio_z);
            mediaPlayer.reset();
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mediaPlayer;
    }

    /**
     * The name "MainModule" is how JS finds this module among React Native's native modules, and
     * onSensorChanged and the sensor methods also use it as their log tag.
     */
    @Nonnull
    @Override
    public String getName() {
        return TAG;
    }
}
