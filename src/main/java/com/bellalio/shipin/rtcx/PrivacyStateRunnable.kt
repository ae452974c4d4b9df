package com.bellalio.shipin.rtcx

class PrivacyStateRunnable constructor(private var b: Boolean) : Runnable {

  override fun run() {
    if (b) {
      TRTCViewModule.trtcVideoLayout?.showBarrier(
        b,
        "barrierTypeCloseCamera"
      )
    } else {
      // Lifting the camera barrier shows the sex barrier instead when isShowSexBarrier is set.
      if (TRTCViewModule.isShowSexBarrier) {
        TRTCViewModule.trtcVideoLayout
          ?.showBarrier(true, "barrierTypeSex")
      } else {
        TRTCViewModule.trtcVideoLayout
          ?.showBarrier(
            b,
            "barrierTypeCloseCamera"
          )
      }
    }
    TRTCViewModule.isShowBarrier = b
  }

}
