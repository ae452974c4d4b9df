/*
 * Turns blur on the shared video layout on or off, reading TRTCViewModule.isMale at run time. It
 * does nothing when no layout exists.
 */
package com.bellalio.shipin.rtcx

class SwitchBlurRunnable constructor(private var isBlur: Boolean, private var isWebSocket: Boolean) :
  Runnable {

  override fun run() {
    TRTCViewModule.trtcVideoLayout
      ?.showBlur(isBlur, TRTCViewModule.isMale, isWebSocket)
  }

}
