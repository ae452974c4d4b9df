/*
 * Re-measures and re-lays out an RtcFrameLayout at its present bounds, so its children are
 * measured to exactly that size.
 */
package com.bellalio.shipin.rtcx

import android.view.View

class RtcLayoutRunnable constructor(private var view: RtcFrameLayout) : Runnable {

  override fun run() {
    // Skipped while the view has no size yet. Example: a 1080 by 2000 view is measured with
    // EXACTLY 1080 and EXACTLY 2000, then laid out at its unchanged left, top, right and bottom.
    if (view.width > 0 && view.height > 0) {
      val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
        view.width,
        View.MeasureSpec.EXACTLY
      )
      val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
        view.height,
        View.MeasureSpec.EXACTLY
      )
      view.measure(widthMeasureSpec, heightMeasureSpec)
      view.layout(view.left, view.top, view.right, view.bottom)
    }
  }

}
