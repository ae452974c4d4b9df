package com.bellalio.shipin.rtcx

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * The view's bounds with corners rounded by radius (px); 0 keeps them square.
 */
class VideoViewOutlineProvider(private val radius: Float) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
