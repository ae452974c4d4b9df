/*
 * Registers the app's native pieces with React Native: createViewManagers supplies the components
 * JavaScript can render, and createNativeModules supplies the modules it can call. Several classes
 * appear in both lists, each time as a new instance. The view manager that builds views and the
 * module that receives method calls are therefore different objects. State they share must live
 * outside the instance, as ReactImageManager does with static fields.
 */
package com.bellalio.shipin.rongyunapi;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.bellalio.shipin.KSvgaPlayer;
import com.bellalio.shipin.MainModule;
import com.bellalio.shipin.PAGPLayer;
import com.bellalio.shipin.emotion.ConversationBottomView;
import com.bellalio.shipin.emotion.EmotionEditView;
import com.bellalio.shipin.emotion.EmotionGifView;
import com.bellalio.shipin.emotion.EmotionManager;
import com.bellalio.shipin.emotion.EmotionMessageView;
import com.bellalio.shipin.emotion.EmotionModule;
import com.bellalio.shipin.rtcx.BeautyVideoPreviewView;
import com.bellalio.shipin.rtcx.PreviewVideoView;
import com.bellalio.shipin.rtcx.TRTCViewModule;
import com.bellalio.shipin.tool.RNUPYunFormUploader;
import com.bellalio.shipin.tool.TalkingDataGAManager;

import java.util.ArrayList;
import java.util.List;

public class RNManagerPackage implements ReactPackage{
    public RNManagerPackage() {
        super();
    }
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {

        List<ViewManager> modules = new ArrayList<>();

        // This ReactImageManager builds the views, while the separate one created in
        // createNativeModules receives the testImage calls.
        modules.add(new ReactImageManager(reactContext));
        modules.add(new TRTCViewModule(reactContext));
        modules.add(new KSvgaPlayer(reactContext));
        modules.add(new EmotionEditView(reactContext));
        modules.add(new EmotionMessageView(reactContext));
        modules.add(new EmotionGifView(reactContext));
        modules.add(new ConversationBottomView(reactContext));
        modules.add(new BeautyVideoPreviewView(reactContext));
        modules.add(new PreviewVideoView(reactContext));
        modules.add(new PAGPLayer(reactContext));
        modules.add(new EmotionManager(reactContext));

        return modules;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        // JavaScript reaches each entry by its getName(), so RNManager becomes available as
        // "RNManager" through this list.
        List<NativeModule> modules = new ArrayList<>();

        modules.add(new RongCloudIMModule(reactApplicationContext));
        modules.add(new ReactImageManager(reactApplicationContext));
        modules.add(new RNManager(reactApplicationContext));
        modules.add(new TalkingDataGAManager(reactApplicationContext));
        modules.add(new RNUPYunFormUploader(reactApplicationContext));

        modules.add(new MainModule(reactApplicationContext));
        modules.add(new TRTCViewModule(reactApplicationContext));
        modules.add(new EmotionEditView(reactApplicationContext));
        modules.add(new EmotionMessageView(reactApplicationContext));
        modules.add(new EmotionGifView(reactApplicationContext));
        modules.add(new ConversationBottomView(reactApplicationContext));
        modules.add(new BeautyVideoPreviewView(reactApplicationContext));
        modules.add(new PreviewVideoView(reactApplicationContext));
        modules.add(new EmotionModule(reactApplicationContext));
        modules.add(new EmotionManager(reactApplicationContext));
        return modules;

    }
}
