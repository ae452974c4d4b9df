/*
 * Exposes a DTImageView to React Native and lets JS load an image into it by setting the loadImage
 * prop to a JSON string, which is parsed and handed to DongtuStore.loadImageInto.
 */
package com.bellalio.shipin.emotion;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.dongtu.sdk.widget.DTImageView;
import com.dongtu.store.DongtuStore;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import org.json.JSONException;
import org.json.JSONObject;

public class EmotionGifView extends SimpleViewManager<DTImageView> {
    private static DTImageView mImageView;
    private ReactApplicationContext mContext;

    public EmotionGifView(ReactApplicationContext context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    protected DTImageView createViewInstance(@NonNull ThemedReactContext reactContext) {
        Activity activity = mContext.getCurrentActivity();
        mImageView = new DTImageView(activity);
        return mImageView;
    }

    /**
     * The JSON uses the same keys as the image events from EmotionManager and EmotionEditView:
     * image, id, text, width and height. A missing key, or a width or height that cannot be read
     * as an int, throws JSONException; the exception is printed and nothing is loaded.
     */
    @ReactProp(name = "loadImage")
    public void loadImage(DTImageView dtImageView, String json) {
        try {
            JSONObject jsonObject=new JSONObject(json);
            String image=jsonObject.getString("image");
            String id=jsonObject.getString("id");
            // "text" must be present even though it is not used
            jsonObject.getString("text");
            int width=jsonObject.getInt("width");
            int height=jsonObject.getInt("height");
            DongtuStore.loadImageInto(dtImageView,image,id, width,height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public String getName() {
        return "EmotionGifView";
    }
}
