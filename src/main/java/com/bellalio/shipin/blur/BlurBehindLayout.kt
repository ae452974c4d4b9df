package com.bellalio.shipin.blur

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * A layer that shows a blurred copy of the view behind it (setViewBehind), over its own bounds: the
 * view is drawn into a bitmap shrunk by the blur radius and drawn back stretched and filtered.
 * With isContinuous the copy is redrawn on every frame, as for a playing video; otherwise only
 * when the layer is invalidated.
 */
class BlurBehindLayout(context: Context, private val isContinuous: Boolean) : FrameLayout(context) {
    private var mViewBehind: View? = null
    private var mBlurRadius = 0f
    private val mPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val mOwnLocation = IntArray(2)
    private val mBehindLocation = IntArray(2)

    init {
        setWillNotDraw(false)
    }

    fun setViewBehind(view: View?) {
        mViewBehind = view
        invalidate()
    }

    fun setBlurRadius(radius: Float) {
        mBlurRadius = radius
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val behind = mViewBehind ?: return
        if (width == 0 || height == 0) {
            return
        }
        // One pixel of the small copy stands for about a quarter of the radius.
        val scale = 1f / Math.max(1f, mBlurRadius / 4f)
        val small = Bitmap.createBitmap(Math.max(1, (width * scale).toInt()), Math.max(1, (height * scale).toInt()),
                Bitmap.Config.ARGB_8888)
        val smallCanvas = Canvas(small)
        smallCanvas.scale(small.width.toFloat() / width, small.height.toFloat() / height)
        getLocationInWindow(mOwnLocation)
        behind.getLocationInWindow(mBehindLocation)
        smallCanvas.translate((mBehindLocation[0] - mOwnLocation[0]).toFloat(), (mBehindLocation[1] - mOwnLocation[1]).toFloat())
        behind.draw(smallCanvas)
        canvas.drawBitmap(small, null, Rect(0, 0, width, height), mPaint)
        small.recycle()
        if (isContinuous) {
            postInvalidateOnAnimation()
        }
    }
}
