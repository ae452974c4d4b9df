/*
 * Exposes the store's DTStoreKeyboard to React Native and sends what the user picks in it to
 * JavaScript. createViewInstance builds the keyboard, keeps it in a static field and installs the
 * store's send listener. That listener turns stickers into SEND_STICKER_EVENT and images into
 * SEND_GIF_EVENT, both tagged with the keyboard's id. setKeyboard attaches the keyboard to the
 * store only once the view exists. setUserInfo, dongtuLoad and dongtuDestroy pass straight through
 * to DongtuStore.
 */
package com.bellalio.shipin.emotion;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dongtu.sdk.constant.DTGender;
import com.dongtu.sdk.model.DTImage;
import com.dongtu.store.DongtuStore;
import com.dongtu.store.visible.messaging.DTStoreSendMessageListener;
import com.dongtu.store.visible.messaging.DTStoreSticker;
import com.dongtu.store.widget.DTStoreKeyboard;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.bellalio.shipin.util.LogUtils;

import java.util.Map;

import javax.annotation.Nonnull;

public class EmotionManager extends SimpleViewManager<DTStoreKeyboard> {
    private static String TAG = "EmotionManager";
    /**
     * The last keyboard created. setKeyboard and both event ids use it, and it stays null until
     * React creates the view.
     */
    private static DTStoreKeyboard mKeyboard;
    private ReactApplicationContext mContext;

    public EmotionManager(ReactApplicationContext context) {
        this.mContext = context;
    }

    @Nonnull
    @Override
    protected DTStoreKeyboard createViewInstance(@Nonnull ThemedReactContext reactContext) {
        // Throws ClassCastException if the current activity is not a FragmentActivity.
        FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();
        mKeyboard = new DTStoreKeyboard(activity);
        LogUtils.d(TAG, "createViewInstance");
        LogUtils.i("ReactNative", "原生createInstance了");
        // Replaces any send listener set earlier, including EmotionEditView's, so whichever of the
        // two views was created last receives the sends.
        DongtuStore.setSendMessageListener(new DTStoreSendMessageListener() {
            @Override
            public void onSendSticker(DTStoreSticker sticker) {
                LogUtils.d(TAG, "dtCode=" + sticker.code + ",text=" + sticker.text);
                WritableMap params = Arguments.createMap();
                params.putString("code", sticker.code);
                params.putString("text", sticker.text);
                mContext.getJSModule(RCTEventEmitter.class)
                        .receiveEvent(mKeyboard.getId(), Consts.SEND_STICKER_EVENT, params);
            }

            @Override
            public void onSendDTImage(DTImage image) {
                LogUtils.d(TAG, "image=" + image.getImage()+
                        "\ntext="+image.getText()+
                        "\nid="+image.getId()+
                        "\nwidth="+image.getWidth()+
                        "\nheight="+image.getHeight());
                WritableMap params = Arguments.createMap();
                params.putString("image", image.getImage());
                params.putString("text", image.getText());
                params.putString("id", image.getId());
                params.putInt("width", image.getWidth());
                params.putInt("height", image.getHeight());
                // Images go out as SEND_GIF_EVENT, while EmotionEditView sends the same payload as
                // SEND_SEARCH_GIF_EVENT, so JS can tell the two sources apart.
                mContext.getJSModule(RCTEventEmitter.class)
                        .receiveEvent(mKeyboard.getId(), Consts.SEND_GIF_EVENT, params);
            }
        });

        return mKeyboard;
    }

    /***
     * 动图表情配置用户信息
     * @param userId 用户id
     * @param userName 用户昵称
     * @param userGender 用户性别
     */
    @ReactMethod
    public void setUserInfo(String userId, String userName, Integer userGender) {
        // Only 1 maps to MALE; any other value, including null, 0 or 2, maps to FEMALE. The null
        // check must come first, because unboxing null would throw NullPointerException.
        DongtuStore.setUserInfo(userId, userName, userGender != null && userGender == 1 ? DTGender.MALE : DTGender.FEMALE, "",
                "", "", null);
        LogUtils.w("EmotionManager", "原生执行setUserInfo");
    }

    /**
     * 设置显示view
     */
    @ReactMethod
    public void setKeyboard() {
        // load runs even when no keyboard exists yet. Calling this before the view is created
        // starts the service but leaves the keyboard unattached, and it must be called again after
        // creation.
        DongtuStore.load();
        if (mKeyboard == null) {
            LogUtils.w("EmotionManager", "mKeyboard is null");
        } else {
            LogUtils.w("EmotionManager", "mKeyboard is not null");
            DongtuStore.setKeyboard(mKeyboard);
        }
    }

    /**
     * 唤醒二期服务
     */
    @ReactMethod
    public void dongtuLoad() {
        DongtuStore.load();
    }

    /**
     * 断开二期服务
     */
    @ReactMethod
    public void dongtuDestroy() {
        DongtuStore.destroy();
    }

    @Nonnull
    @Override
    public String getName() {
        return "EmotionManager";
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Links the two native event names used in the listener to their JS registration names.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        builder.put(Consts.SEND_STICKER_EVENT,
                MapBuilder.of("registrationName", Consts.ON_SEND_STICKER));
        builder.put(Consts.SEND_GIF_EVENT,
                MapBuilder.of("registrationName", Consts.ON_SEND_GIF));
        return builder.build();
    }
}
