package com.bellalio.shipin.rtcx

import android.content.Context
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter

/**
 * A TRTCVideoLayout that shows the local camera preview while it is in a window.
 */
open class CameraPreviewLayout(context: Context) : TRTCVideoLayout(context) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        openCameraPreview()
    }

    override fun onDetachedFromWindow() {
        closeCamera()
        super.onDetachedFromWindow()
    }
}

/**
 * The local camera preview as a JS component; onPreviewVideoAttach tells JS it is in a window and
 * showing.
 */
class PreviewVideoView(private val mReactContext: ReactApplicationContext) : SimpleViewManager<TRTCVideoLayout>() {

    override fun getName(): String {
        return "PreviewVideoView"
    }

    override fun createViewInstance(reactContext: ThemedReactContext): TRTCVideoLayout {
        return object : CameraPreviewLayout(reactContext) {
            override fun onAttachedToWindow() {
                super.onAttachedToWindow()
                mReactContext.getJSModule(RCTEventEmitter::class.java)
                        .receiveEvent(id, Consts.PREVIEW_VIDEO_VIEW_ATTACH_EVENT, Arguments.createMap())
            }
        }
    }

    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any>? {
        return MapBuilder.of(Consts.PREVIEW_VIDEO_VIEW_ATTACH_EVENT,
                MapBuilder.of("registrationName", Consts.ON_PREVIEW_VIDEO_VIEW_ATTACH))
    }
}
