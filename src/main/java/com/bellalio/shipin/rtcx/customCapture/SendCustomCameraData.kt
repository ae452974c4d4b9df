package com.bellalio.shipin.rtcx.customCapture

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.Camera
import com.bellalio.shipin.util.LogUtils
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import java.util.Arrays

/**
 * The video call's own capture (TRTC's custom video capture): opens the camera, hands each preview
 * frame (NV21) to TRTC, reports the camera open or closed to the listener, and swaps front and back.
 * While a barrier is shown (camera off, or the "sex" barrier) a black frame is sent instead of the
 * picture.
 */
class SendCustomCameraData(private val mContext: Context) : Camera.PreviewCallback {

    interface OnCameraSwitchListener {
        fun onCameraSwitchListener(isClose: Boolean)
    }

    private var mCamera: Camera? = null
    private var mFacing = Camera.CameraInfo.CAMERA_FACING_FRONT
    private var mWidth = 0
    private var mHeight = 0
    private var mBarrier: String? = null
    private var mListener: OnCameraSwitchListener? = null
    private var mOneShotCallback: Camera.PreviewCallback? = null

    fun start() {
        if (mCamera != null) {
            return
        }
        try {
            val camera = Camera.open(cameraIndex(mFacing))
            val size = camera.parameters.previewSize
            mWidth = size.width
            mHeight = size.height
            // Preview frames come only while the preview has a target, which nothing shows here.
            camera.setPreviewTexture(SurfaceTexture(0))
            camera.setPreviewCallback(this)
            camera.startPreview()
            mCamera = camera
            mListener?.onCameraSwitchListener(false)
        } catch (e: Exception) {
            LogUtils.e(TAG, "camera not opened: $e")
            mListener?.onCameraSwitchListener(true)
        }
    }

    fun stop() {
        val camera = mCamera ?: return
        mCamera = null
        camera.setPreviewCallback(null)
        camera.stopPreview()
        camera.release()
        mListener?.onCameraSwitchListener(true)
    }

    fun changeCamera() {
        mFacing = if (mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            Camera.CameraInfo.CAMERA_FACING_BACK else Camera.CameraInfo.CAMERA_FACING_FRONT
        if (mCamera != null) {
            stop()
            start()
        }
    }

    /** One barrier at a time: showing one replaces the one shown, hiding leaves none. */
    fun showBarrier(isShow: Boolean, barrierType: String) {
        mBarrier = if (isShow) barrierType else null
    }

    fun setOnCameraSwitchListener(l: OnCameraSwitchListener) {
        mListener = l
    }

    /** The next preview frame (the picture, barrier or not) also goes to this callback, once. */
    fun setOneShotPreviewCallback(callback: Camera.PreviewCallback) {
        mOneShotCallback = callback
    }

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        if (data == null) {
            return
        }
        val oneShot = mOneShotCallback
        if (oneShot != null) {
            mOneShotCallback = null
            oneShot.onPreviewFrame(data, camera)
        }
        val frame = TRTCCloudDef.TRTCVideoFrame()
        frame.pixelFormat = TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_NV21
        frame.bufferType = TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY
        frame.width = mWidth
        frame.height = mHeight
        if (mBarrier == null) {
            frame.data = data
        } else {
            // NV21 black: luma 0, then chroma at the neutral 128.
            frame.data = ByteArray(data.size)
            Arrays.fill(frame.data, Math.min(mWidth * mHeight, data.size), data.size, 128.toByte())
        }
        TRTCCloud.sharedInstance(mContext).sendCustomVideoData(frame)
    }

    private fun cameraIndex(facing: Int): Int {
        val info = Camera.CameraInfo()
        for (i in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(i, info)
            if (info.facing == facing) {
                return i
            }
        }
        return 0
    }

    companion object {
        private const val TAG = "SendCustomCameraData"
    }
}
