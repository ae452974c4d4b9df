/*
 * Makes an SVGA animation view available to React Native as the component named by getName. Each
 * created view gets a callback that turns the player's repeat and finish callbacks into direct
 * events sent to that view's React tag. The exported constants map those internal event names to
 * the onRepeat and onFinished props. The source prop loads and starts a movie, and loops is passed
 * straight to the view.
 */
package com.bellalio.shipin

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.svga.player.SVGACallback
import com.svga.player.SVGAMovie
import com.svga.player.SVGAView

class KSvgaPlayer(
    var applicationContext: ReactApplicationContext
) : SimpleViewManager<SVGAView>() {
    override fun createViewInstance(reactContext: ThemedReactContext): SVGAView {
        val svgaView = SVGAView(reactContext)
        svgaView.setCallback(object : SVGACallback {
            override fun onRepeat() {
                // The view's id is its React tag, read when the event fires, so the event reaches
                // the component owning this view; the payload is an empty map.
                applicationContext.getJSModule(RCTEventEmitter::class.java)
                    .receiveEvent(svgaView.id, "onRepeat_event_svga", Arguments.createMap())
            }

            override fun onFinished() {
                applicationContext.getJSModule(RCTEventEmitter::class.java)
                    .receiveEvent(svgaView.id, "onFinished_event_svga", Arguments.createMap())
            }
        })
        return svgaView
    }

    /**
     * The file is read from the app's assets and parsed, and playback starts at once; a missing
     * or unreadable file plays nothing.
     */
    @ReactProp(name = "source")
    fun setSource(svgaView: SVGAView, source: String) {
        svgaView.setMovie(SVGAMovie.fromAssets(applicationContext.assets, source))
        svgaView.start()
    }

    @ReactProp(name = "loops", defaultInt = 0)
    fun setLoops(svgaView: SVGAView, loops: Int) {
        svgaView.loops = loops
    }

    /**
     * Each key must equal the name passed to receiveEvent above; if either side changes alone, JS
     * stops getting that event.
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any>? {
        val builder: MapBuilder.Builder<String, Any> = MapBuilder.builder<String, Any>()
        builder.put("onRepeat_event_svga", MapBuilder.of("registrationName", "onRepeat"))
        builder.put("onFinished_event_svga", MapBuilder.of("registrationName", "onFinished"))
        return builder.build()
    }

    override fun getName(): String {
        return "SvgaPlayer"
    }
}
