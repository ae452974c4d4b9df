/*
 * Exposes one JS-callable method, registered under the module name TalkingDataGAManager, that
 * hands a named event and its parameter map to TalkingDataGA.onEvent.
 */
package com.bellalio.shipin.tool;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.tendcloud.tenddata.TalkingDataGA;

/**
 * React Native bridge module passing JS's game-analytics events to TalkingData.
 */
public class TalkingDataGAManager extends ReactContextBaseJavaModule {

    public TalkingDataGAManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TalkingDataGAManager";
    }

    // 自定义事件：事件id和它的参数
    @ReactMethod
    public void onEvent(String eventId, ReadableMap params) {
        // toHashMap turns the bridge map into plain Java keys and values. PlayersTest expects JS's
        // {level: 3} to arrive as a map from level to 3.
        TalkingDataGA.onEvent(eventId, params.toHashMap());
    }
}
