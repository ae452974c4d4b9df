/*
 * Exposes a libpag animation view to React Native as a native component named "PagPlayer". Each
 * view it creates forwards its repeat and end callbacks to JavaScript as direct events, and the
 * exported constants map those native event names to the JS callback props. The source, loops and
 * play props load an asset file, set the repeat count and start or stop playback.
 */
package com.bellalio.shipin

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.bellalio.shipin.rtcx.Consts
import org.libpag.PAGFile
import org.libpag.PAGView

class PAGPLayer(
    var applicationContext: ReactApplicationContext
) : SimpleViewManager<PAGView>() {
    /**
     * Each view gets its own listener, and events are routed to JavaScript by the view's id with
     * an empty payload. Start and cancel callbacks are ignored.
     */
    override fun createViewInstance(reactContext: ThemedReactContext): PAGView {
        val pagView = PAGView(reactContext)
        pagView.addListener(object : PAGView.PAGViewListener {
            override fun onAnimationRepeat(view: PAGView?) {
                val event = Arguments.createMap()
                applicationContext.getJSModule(
                    RCTEventEmitter::class.java
                ).receiveEvent(pagView.id, Consts.PAG_ON_REPEAT_EVENT, event)
            }

            override fun onAnimationEnd(view: PAGView?) {
                val event = Arguments.createMap()
                applicationContext.getJSModule(
                    RCTEventEmitter::class.java
                ).receiveEvent(pagView.id, Consts.PAG_ON_FINISHED_EVENT, event)
            }

            override fun onAnimationCancel(view: PAGView?) {}
            override fun onAnimationStart(view: PAGView?) {}
        })
        return pagView
    }

    @ReactProp(name = "source")
    fun setSource(pagView: PAGView, source: String) {
        // 根据本地化资源文件加载
        pagView.setFile(PAGFile.Load(applicationContext.assets, source))
        // Playback starts as soon as a file is loaded, whatever the current value of the play
        // prop.
        pagView.play()
    }

    @ReactProp(name = "loops", defaultInt = 0)
    fun setLoops(pagView: PAGView, loops: Int) {
        // The value 0 from defaultInt is applied when JavaScript omits or clears the prop.
        pagView.repeatCount = loops
    }

    @ReactProp(name = "play")
    fun setPlay(pagView: PAGView, play: Boolean) {
        if (play) {
            // Returning early skips calling play again on a view that is already playing.
            if (pagView.isPlaying) {
                return
            }
            pagView.play()
        } else {
            pagView.stop()
        }
    }

    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any>? {
        val builder: MapBuilder.Builder<String, Any> = MapBuilder.builder<String, Any>()
        // Each entry ties a native event name to the JS prop name that receives it.
        builder.put(Consts.PAG_ON_REPEAT_EVENT, MapBuilder.of("registrationName", Consts.PAG_ON_REPEAT))
        builder.put(Consts.PAG_ON_FINISHED_EVENT, MapBuilder.of("registrationName", Consts.PAG_ON_FINISHED))
        return builder.build()
    }

    override fun getName(): String {
        // JavaScript looks up the component by this exact string.
        return "PagPlayer"
    }
}
