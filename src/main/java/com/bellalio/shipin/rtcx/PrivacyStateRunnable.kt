package com.bellalio.shipin.rtcx

class PrivacyStateRunnable constructor(private var b: Boolean) : Runnable {

  override fun run() {
    if (b) {
      TRTCViewModule.trtcVideoLayout?.showBarrier(
        b,
        Consts.BARRIER_TYPE_CLOSE_CAMERA
      )
    } else {
      // Lifting the camera barrier shows the sex barrier instead when isShowSexBarrier is set.
      if (TRTCViewModule.isShowSexBarrier) {
        TRTCViewModule.trtcVideoLayout
          ?.showBarrier(true, Consts.BARRIER_TYPE_SEX)
      } else {
        TRTCViewModule.trtcVideoLayout
          ?.showBarrier(
            b,
            Consts.BARRIER_TYPE_CLOSE_CAMERA
          )
      }
    }
    TRTCViewModule.isShowBarrier = b
  }

}
