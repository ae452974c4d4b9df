/*
 * A root container whose layout requests also queue a manual measure-and-layout pass, and whose
 * attach state drives TRTCViewModule.isAttached.
 */
package com.bellalio.shipin.rtcx

import android.content.Context
import android.widget.FrameLayout
import com.bellalio.shipin.util.LogUtils

class RtcFrameLayout constructor(private var module: TRTCViewModule, context: Context) :
  FrameLayout(context) {

  override fun requestLayout() {
    super.requestLayout()
    // Posted rather than run inline, so the pass runs from the view's message queue after this
    // request returns.
    post(RtcLayoutRunnable(this))
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    LogUtils.d("TRTCViewModule", "onAttachedToWindow  FrameLayout")
    TRTCViewModule.isAttached = true
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    LogUtils.d("TRTCViewModule", "onDetachedFromWindow  FrameLayout")
    TRTCViewModule.isAttached = false
    // Removing this container from the window ends the call through hangRTC.
    module.hangRTC()
  }

}
