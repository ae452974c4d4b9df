/*
 * The video layout built by StartVideoRunnable. It reports window attachment to the JavaScript
 * side and ends the call window when detached. The runnable is held only to reach its module.
 */
package com.bellalio.shipin.rtcx

import android.content.Context
import com.facebook.react.bridge.Arguments
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.bellalio.shipin.util.LogUtils

class StartVideoLayout constructor(
  private var runnable: StartVideoRunnable,
  context: Context
) : TRTCVideoLayout(context) {

  //通知JS端视频窗口已附加
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    LogUtils.i("TRTCViewModule", "super onAttachedToWindow")
    val obj = Arguments.createMap()
    obj.putBoolean("attached", true)
    // Emits the attachWindow event with the map {attached: true} through React Native's device
    // event emitter.
    runnable.module.mApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit("attachWindow", obj)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    LogUtils.i("TRTCViewModule", "super onDetachedFromWindow")
    // Cleared before the window is hidden, so a later video or audio callback can announce a
    // connection again.
    TRTCViewModule.isInConnected = false
    runnable.module.hideVideoOrAudioWindowAsEnd()
  }

}
