/*
 * Exposes a DTStoreMessageView that shows a sticker or text in React Native. The code prop shows a
 * sticker at the size dip2px gives for 100. showSticker and showText act on the static, most
 * recently created view. loadImage sizes an image to that width, keeping its aspect ratio, and
 * loads it into a new DTImageView.
 */
package com.bellalio.shipin.emotion;

import android.app.Activity;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.dongtu.sdk.widget.DTImageView;
import com.dongtu.store.DongtuStore;
import com.dongtu.store.widget.DTStoreMessageView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.bellalio.shipin.util.DeviceUtils;
import com.bellalio.shipin.util.LogUtils;

public class EmotionMessageView extends SimpleViewManager<DTStoreMessageView> {

    private static DTStoreMessageView mMessageView;
    private ReactApplicationContext mContext;

    public EmotionMessageView(ReactApplicationContext context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    protected DTStoreMessageView createViewInstance(@NonNull ThemedReactContext reactContext) {
        Activity activity = reactContext.getCurrentActivity();
        mMessageView =new DTStoreMessageView(activity);
        return mMessageView;
    }

    @ReactMethod
    public void showSticker(String code){
        mMessageView.showSticker(code);
    }
    @ReactMethod
    public void showText(String text){
        mMessageView.showText(text);
    }

    @ReactMethod
    public void loadImage(String image,String id,int width,int height){
        int retWidth = DeviceUtils.dip2px(mContext.getCurrentActivity(), 100F);
        // Integer math truncates the height before Math.round sees it. For example, width 200,
        // height 150 and retWidth 300 give 150*300/200 = 225. A width of 0 throws
        // ArithmeticException.
        int retHeight = Math.round((height* retWidth/width));
        DTImageView imageView=new DTImageView(mContext.getCurrentActivity());
        DongtuStore.loadImageInto(imageView, image, id, retWidth,retHeight);
    }

    @ReactProp(name = "code")
    public void setCode(DTStoreMessageView view, String code) {
        LogUtils.d("EmotionManager", "ReactProp::Name==" + code);
        // Sets the size first and then shows the sticker, on the view React passes in rather than
        // the static one.
        view.setStickerSize(DeviceUtils.dip2px(mContext.getCurrentActivity(), 100F));
        view.showSticker(code);
    }

    private int dp100 () {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                100f, mContext.getResources().getDisplayMetrics());
    }

    @NonNull
    @Override
    public String getName() {
        return "EmotionMessageView";
    }
}
