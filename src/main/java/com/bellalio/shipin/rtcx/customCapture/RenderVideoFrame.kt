/*
 * Each frame is converted through JPEG: the NV21 bytes are compressed at quality 90, decoded into
 * a Bitmap and drawn onto the locked canvas of the view stored by start(). Frames are dropped if
 * they arrive before start(), carry no data, use another pixel format, or come while the surface
 * is not available.
 */
package com.bellalio.shipin.rtcx.customCapture

import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.view.TextureView
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import java.io.ByteArrayOutputStream

/**
 * TRTC's local video render listener: draws each NV21 frame it is given over the whole TextureView
 * set by start(), once that view's surface is available.
 */
class RenderVideoFrame : TRTCCloudListener.TRTCVideoRenderListener {
    private var mTextureView: TextureView? = null

    fun start(textureView: TextureView) {
        mTextureView = textureView
    }

    override fun onRenderVideoFrame(userId: String?, streamType: Int, frame: TRTCCloudDef.TRTCVideoFrame?) {
        val view = mTextureView ?: return
        val data = frame?.data ?: return
        if (frame.pixelFormat != TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_NV21 || !view.isAvailable) {
            return
        }
        val jpeg = ByteArrayOutputStream()
        YuvImage(data, ImageFormat.NV21, frame.width, frame.height, null)
                .compressToJpeg(Rect(0, 0, frame.width, frame.height), 90, jpeg)
        val bitmap = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size()) ?: return
        val canvas = view.lockCanvas() ?: return
        // A null source rectangle takes the whole bitmap, stretched to the view's size without
        // keeping the aspect ratio.
        canvas.drawBitmap(bitmap, null, Rect(0, 0, view.width, view.height), null)
        view.unlockCanvasAndPost(canvas)
        bitmap.recycle()
    }
}
