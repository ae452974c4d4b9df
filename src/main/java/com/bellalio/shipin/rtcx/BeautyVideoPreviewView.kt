/*
 * Registers the beauty-settings camera preview as a JS view. Each instance is a
 * CameraPreviewLayout, so the camera preview opens when the view is attached to a window and
 * closes when it is detached. The handler-initialised callback becomes a direct event sent to that
 * view's React tag.
 */
package com.bellalio.shipin.rtcx

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter

/**
 * The local camera preview for the beauty settings; onFUHandlerInitialized tells JS the local
 * render (and so the beauty handler) has started.
 */
class BeautyVideoPreviewView(private val mReactContext: ReactApplicationContext) : SimpleViewManager<TRTCVideoLayout>() {

    override fun getName(): String {
        return "BeautyVideoPreviewView"
    }

    override fun createViewInstance(reactContext: ThemedReactContext): TRTCVideoLayout {
        val layout = CameraPreviewLayout(reactContext)
        layout.setOnFUHandlerInitializedListener(object : TRTCVideoLayout.OnFUHandlerInitializedListener {
            override fun onFUHandlerInitialized() {
                mReactContext.getJSModule(RCTEventEmitter::class.java)
                        .receiveEvent(layout.id, Consts.FU_HANDLER_INITIALIZE_EVENT, Arguments.createMap())
            }
        })
        return layout
    }

    /**
     * The event name here must match the one passed to receiveEvent when the view is created, or
     * the JS prop never fires.
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any>? {
        return MapBuilder.of(Consts.FU_HANDLER_INITIALIZE_EVENT,
                MapBuilder.of("registrationName", Consts.ON_FU_HANDLER_INITIALIZE))
    }
}
