package com.bellalio.shipin.emotion;

import com.dongtu.sdk.constant.DTGender;
import com.dongtu.sdk.model.DTImage;
import com.dongtu.store.DongtuStore;
import com.dongtu.store.visible.messaging.DTStoreSendMessageListener;
import com.dongtu.store.visible.messaging.DTStoreSticker;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import javax.annotation.Nonnull;

/**
 * Native module "EmotionModule" that configures DongtuStore without needing any view.
 */
public class EmotionModule extends ReactContextBaseJavaModule {
    public EmotionModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        // Installed once, before any view: until a view sets its own listener, sticker and image
        // sends are ignored. dongtuLoad leaves a view's listener in place.
        DongtuStore.setSendMessageListener(new DTStoreSendMessageListener() {
            @Override
            public void onSendSticker(DTStoreSticker sticker) {

            }

            @Override
            public void onSendDTImage(DTImage image) {

            }
        });
    }

    /***
     * 动图表情配置用户信息
     * @param userId 用户id
     * @param userName 用户昵称
     * @param userGender 用户性别
     */
    @ReactMethod
    public void setUserInfo(String userId, String userName, Integer userGender) {
        DongtuStore.setUserInfo(userId, userName, userGender != null && userGender == 1 ? DTGender.MALE : DTGender.FEMALE, "",
                "", "",null);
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
        // Reverses dongtuLoad; call dongtuLoad again before using the store.
        DongtuStore.destroy();
    }

    /**
     * getName()方法用于标记一个模块的名称
     */
    @Nonnull
    @Override
    public String getName() {
        return "EmotionModule";
    }

}
