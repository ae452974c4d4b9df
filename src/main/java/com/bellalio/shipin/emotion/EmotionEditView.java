/*
 * Exposes a DTStoreEditView search box to React Native and forwards what happens in it to
 * JavaScript. createViewInstance builds the view, keeps it in a static field, ties the store's
 * search popup to it and installs the listeners. Text changes go out as TEXT_CHANGE_EVENT carrying
 * the whole current text, and images sent from the store go out as SEND_SEARCH_GIF_EVENT.
 * getExportedCustomDirectEventTypeConstants links both event names to their JS prop names.
 * clearFocus and clearText act later on the view held in the static field, on the UI thread.
 */
package com.bellalio.shipin.emotion;

import android.app.Activity;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dongtu.sdk.model.DTImage;
import com.dongtu.store.DongtuStore;
import com.dongtu.store.visible.messaging.DTStoreSendMessageListener;
import com.dongtu.store.visible.messaging.DTStoreSticker;
import com.dongtu.store.widget.DTStoreEditView;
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

public class EmotionEditView extends SimpleViewManager<DTStoreEditView> {
    /**
     * Holds the most recently created edit view. clearFocus, clearText and the event ids in the
     * listeners all read this field rather than a per-instance view, so with several views they
     * act on the last one.
     */
    private static DTStoreEditView mEditView;
    private ReactApplicationContext mContext;

    public EmotionEditView(ReactApplicationContext context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    protected DTStoreEditView createViewInstance(@NonNull ThemedReactContext reactContext) {
        LogUtils.d("EmotionManager EditView", "createViewInstance");
        Activity activity = reactContext.getCurrentActivity();
        mEditView = new DTStoreEditView(activity);
        DongtuStore.setupSearchPopupAboveView(mEditView, mEditView);
        // The store keeps one send listener, so this replaces the one set by EmotionManager or
        // EmotionModule. After this view is created, stickers are only logged and only images are
        // passed on to JS.
        DongtuStore.setSendMessageListener(new DTStoreSendMessageListener() {
            @Override
            public void onSendSticker(DTStoreSticker sticker) {
                LogUtils.d("EmotionManager EditView", "dtCode=" + sticker.code + ",text=" + sticker.text);
            }

            @Override
            public void onSendDTImage(DTImage image) {
                LogUtils.d("EmotionManager EditView", "image=" + image.getImage()+
                        "\ntext="+image.getText()+
                        "\nid="+image.getId()+
                        "\nwidth="+image.getWidth()+
                        "\nheight="+image.getHeight());
                // Uses the same five keys as EmotionManager's image event, so JS can treat both
                // alike. The event id is the static view's id, which is how React routes the event
                // to the component.
                WritableMap params = Arguments.createMap();
                params.putString("image", image.getImage());
                params.putString("text", image.getText());
                params.putString("id", image.getId());
                params.putInt("width", image.getWidth());
                params.putInt("height", image.getHeight());
                mContext.getJSModule(RCTEventEmitter.class)
                        .receiveEvent(mEditView.getId(), Consts.SEND_SEARCH_GIF_EVENT, params);
            }
        });
        //监听搜索框获取焦点
        mEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.d("EmotionManager", "hasFocus=" + hasFocus);
            }
        });
        //监听文本改变
        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the full text after the change, not just the inserted part. For example,
                // typing 'c' after 'ab' logs start=2, before=0, count=1 and sends value 'abc'.
                LogUtils.d("EmotionManager", "onTextChanged=" + s.toString() + ",start=" + start + ",before=" + before + ",count=" + count);
                WritableMap params = Arguments.createMap();
                params.putString("value", s.toString());
                mContext.getJSModule(RCTEventEmitter.class)
                        .receiveEvent(mEditView.getId(), Consts.TEXT_CHANGE_EVENT, params);
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.d("EmotionManager", "afterTextChanged=" + s.toString());

            }
        });
        return mEditView;
    }

    @ReactMethod
    public void setEditView() {

    }


    /**
     * 在UI线程中记录输入框可见区域的底部位置
     */
    @ReactMethod
    public void clearFocus() {
        Activity activity = mContext.getCurrentActivity();
        // The view's geometry is read inside the posted Runnable on the UI thread. Only the bottom
        // edge is measured and logged; focus is left as it is.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                // Fills rect with the on-screen part of the view in root coordinates; the boolean
                // result is not checked.
                mEditView.getGlobalVisibleRect(rect);
                LogUtils.d("EmotionManager", "bottom=" + rect.bottom);
            }
        });
    }


    /**
     * 清除文本
     */
    @ReactMethod
    public void clearText() {
        // A null text empties the field, and this also fires onTextChanged, so JS receives an
        // empty "value". Like clearFocus, the view is changed on the UI thread.
        mContext.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEditView.setText(null);
            }
        });
    }

    @NonNull
    @Override
    public String getName() {
        return "EmotionEditView";
    }


    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each registrationName links a native event name used in receiveEvent to the JS prop that
        // receives it, so both events emitted above must be listed here.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        builder.put(Consts.TEXT_CHANGE_EVENT,
                MapBuilder.of("registrationName", Consts.ON_CHANGE_TEXT));
        builder.put(Consts.SEND_SEARCH_GIF_EVENT,
                MapBuilder.of("registrationName", Consts.ON_SEND_SEARCH_GIF));
        return builder.build();
    }
}
