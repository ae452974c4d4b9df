/*
 * Shows or hides the close-camera barrier on the shared video layout and records the privacy flag
 * in TRTCViewModule.isShowBarrier.
 */
package com.bellalio.shipin.rtcx

class PrivacyStateRunnable constructor(private var isPrivacyState: Boolean) : Runnable {

  override fun run() {
    if (isPrivacyState) {
      TRTCViewModule.trtcVideoLayout?.showBarrier(
        isPrivacyState,
        Consts.BARRIER_TYPE_CLOSE_CAMERA
      )
    } else {
      // Turning privacy off does not clear the screen while isShowSexBarrier is set; the
      // BARRIER_TYPE_SEX barrier is shown instead.
      if (TRTCViewModule.isShowSexBarrier) {
        TRTCViewModule.trtcVideoLayout
          ?.showBarrier(true, Consts.BARRIER_TYPE_SEX)
      } else {
        TRTCViewModule.trtcVideoLayout
          ?.showBarrier(
            isPrivacyState,
            Consts.BARRIER_TYPE_CLOSE_CAMERA
          )
      }
    }
    // Mirrors only the privacy flag, so it reads false while the sex barrier is still up.
    TRTCViewModule.isShowBarrier = isPrivacyState
  }

}
