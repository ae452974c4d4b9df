/*
 * Hosts the local camera picture and one remote user's video in a single RelativeLayout. One of
 * them fills the screen and the other sits in a small rounded window that can be dragged; a tap
 * swaps them. The shared companion flag isCameraBig records whether the local picture is the large
 * one, and the gesture handlers, switchVideoView, showBlur and removeTxVideo all read it to decide
 * which view to resize or move. Local frames come from a custom capture object and are drawn by a
 * custom renderer that the TRTC instance is pointed at. While no remote user is present, a
 * placeholder image takes the remote slot, and a blur layer can be laid over the remote video.
 */
package com.bellalio.shipin.rtcx

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.os.Environment
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.facebook.react.bridge.Callback
import com.google.gson.Gson
import com.bellalio.shipin.R
import com.bellalio.shipin.blur.BlurBehindLayout
import com.bellalio.shipin.rtcx.customCapture.RenderVideoFrame
import com.bellalio.shipin.rtcx.customCapture.SendCustomCameraData
import com.bellalio.shipin.util.DeviceUtils
import com.bellalio.shipin.util.LogUtils
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.upyun.library.common.UploadEngine
import com.upyun.library.listener.UpCompleteListener
import com.upyun.library.listener.UpProgressListener
import com.upyun.library.utils.UpYunUtils

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 *  TRTC房间主页面
 */
open class TRTCVideoLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs), SendCustomCameraData.OnCameraSwitchListener {

    /**
     * Set on every showBlur call; picks which blur placement rules apply in showBlur,
     * switchVideoView and the blur gesture handler.
     */
    private var mIsMale: Boolean = false
    private var mIsWebSocket: Boolean = false
    /**
     * Whether blur was last requested; switchVideoView rebuilds the blur layer on a swap only
     * while this is true.
     */
    private var mIsBlur: Boolean = false
    /**
     * Latched by showBlur only when the call is neither socket-driven nor male; while it is true,
     * socket-driven showBlur calls return early. Example: showBlur(true, false, false) sets it, so
     * a later showBlur(false, false, true) leaves the blur in place.
     */
    private var mIsBlurX: Boolean = false
    private var mCustomRemoteRenderMap: HashMap<String, RenderVideoFrame>? = null //渲染类
    private var mCustomRender: RenderVideoFrame? = null //渲染类
    private var mCustomCameraCapture: SendCustomCameraData? = null //视频采集类

    private var isHandlerInitialized = false
    private var mTRTCCloud: TRTCCloud? = null  //TRTC SDK 实例对象
    private val smallVideoWidth = 300 //小视频的宽度
    /**
     * Replaced in initView so the small window keeps the screen's aspect ratio.
     */
    private var smallVideoHeight = 500//小视频的高度
    private var previewWidth = 0  //预览宽度
    private var previewHeight = 0 //预览高度
    private val mPreviewSize = intArrayOf(720, 1280) //分辨率的宽和高
    /**
     * Used both as the starting top offset of the small window and as the minimum gap above and
     * below it while dragging.
     */
    private var topMargin = 0 //小视频顶边距
    private var leftMargin = 0 //小视屏左边距
    private var rightMargin = 0 //小视频右边距
    private var bottomMargin = 0 //小视屏下边距
    var txCloudVideoView: TXCloudVideoView? = null
    var txLocalVideoView: TXCloudVideoView? = null
    var imageView: ImageView? = null
    var imageViewDim: BlurBehindLayout? = null
    /**
     * These two params objects are handed to whichever views are large or small at the moment, so
     * several views can share one instance.
     */
    private val mLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)  //大视频的布局参数
    /**
     * The drag handlers edit a view's params in place and also copy the margins here, so the small
     * window keeps its dragged position after a swap.
     */
    private var mSmallLayoutParams = LayoutParams(smallVideoWidth, smallVideoHeight)    //小视频的布局参数
    private var mScreenWidth: Int = 0
    /**
     * Holds two slots, index 0 for the local view and index 1 for the remote view; an empty userId
     * marks a slot as free.
     */
    private var mLayoutEntityList: MutableList<TRTCLayoutEntity>? = null

    private var listener: OnBigVideoClickListener? = null
    private var handlerListener: OnFUHandlerInitializedListener? = null

    private var isRemoteUserEnter = false

    companion object {
        internal val TAG = TRTCVideoLayout::class.java.simpleName
        /**
         * Lives in the companion object, so it is shared by every instance of this layout and is
         * not reset when a new one is built.
         */
        private var isCameraBig = true //摄像头画像是否在大窗口
        /**
         * Starts true, so setOnShotPreview does nothing until the capture object reports that the
         * camera is open through onCameraSwitchListener.
         */
        private var isCameraClose = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LogUtils.i(TAG, "onAttachedToWindow")
    }

    /**
     * Tears down the children and drops both video view references and the slot list. After this,
     * methods that dereference txLocalVideoView or txCloudVideoView with !! must not be called on
     * the instance. Resetting the shared isCameraBig also affects other instances.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtils.i(TAG, "onDetachedFromWindow")
        removeAllViews()
        txLocalVideoView = null
        txCloudVideoView = null
        mLayoutEntityList!!.clear()
        //初始化为自己的画面在大的窗口
        isCameraBig = true
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order. Every field above is
     * therefore ready before initView, which depends on mLayoutParams and mSmallLayoutParams.
     */
    init {
        initView(context)
    }

    /**
     * Builds the views but attaches none of them. They are added later by addCameraView or
     * openCameraPreview, addTxVideo, removeTxVideo, showBlur and switchVideoView. The small
     * window's size and start position are derived from the screen size.
     */
    private fun initView(context: Context) {
        LogUtils.i(TAG, "initView")
        previewWidth = DeviceUtils.getScreenWidth(context)
        previewHeight = DeviceUtils.getRealScreenHeight(context)
        mScreenWidth = DeviceUtils.getScreenWidth(context)
        // Integer arithmetic. Example: a width of 1080 and a real height of 2340 give 2340 * 300 /
        // 1080 = 650.
        smallVideoHeight = this.previewHeight * this.smallVideoWidth / this.previewWidth
        mSmallLayoutParams = LayoutParams(smallVideoWidth, smallVideoHeight)
        // Puts the small window against the right edge with a 10dp gap. Example: 1080 - 300 - 30 =
        // 750 at density 3.
        leftMargin = mScreenWidth - this.smallVideoWidth - DeviceUtils.dpTpx(context, 10)
        topMargin = DeviceUtils.dip2px(context, 90f)
        mLayoutEntityList = ArrayList()
        //设置本地摄像头的资讯
        txLocalVideoView = TXCloudVideoView(context)
        // A radius of 0 is used for the full-screen view and 20 for the small window;
        // switchVideoView swaps the radii along with the sizes.
        txLocalVideoView!!.setOutlineProvider(VideoViewOutlineProvider(0f))
        txLocalVideoView!!.setClipToOutline(true)
        txLocalVideoView!!.layoutParams = mLayoutParams
        val txLocalVideoEntity = TRTCLayoutEntity()
        txLocalVideoEntity.index = 0
        txLocalVideoEntity.txLayout = txLocalVideoView
        txLocalVideoEntity.type = 0
        mLayoutEntityList!!.add(txLocalVideoEntity)
        //设置远程摄像头的资讯
        val txCloudVideoEntity = TRTCLayoutEntity()
        txCloudVideoEntity.index = 1
        txCloudVideoView = TXCloudVideoView(context)
        txCloudVideoView!!.setOutlineProvider(VideoViewOutlineProvider(20f))
        txCloudVideoView!!.setClipToOutline(true)
        // The margins must be set before the params are assigned, so the remote view starts at the
        // top-right position.
        mSmallLayoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
        txCloudVideoView!!.layoutParams = mSmallLayoutParams
        txCloudVideoEntity.txLayout = txCloudVideoView
        txCloudVideoEntity.type = 1
        mLayoutEntityList!!.add(txCloudVideoEntity)

        imageView = ImageView(context)
        imageView!!.setOutlineProvider(VideoViewOutlineProvider(20f))
        imageView!!.setClipToOutline(true)
        imageView!!.layoutParams = mSmallLayoutParams
        // switchVideoView, addTxVideo and removeTxVideo look this tag up to tell whether the
        // placeholder is currently attached.
        imageView!!.tag = "placeholderImage"
        imageView!!.setBackgroundResource(R.drawable.ic_hello_93)

        imageViewDim = BlurBehindLayout(context, false)
        imageViewDim!!.setOutlineProvider(VideoViewOutlineProvider(0f))
        imageViewDim!!.setClipToOutline(true)
        imageViewDim!!.layoutParams = mLayoutParams
        // showBlur, switchVideoView and createBlurLayout find the attached blur layer by this tag.
        imageViewDim!!.tag = "placeholderImageDim"

        //创建手势监听
        initGestureListener()
        //获取 TRTC SDK 实例
        mTRTCCloud = TRTCCloud.sharedInstance(context)
        mCustomCameraCapture = SendCustomCameraData(context)
        mCustomRender = RenderVideoFrame()


        mCustomRemoteRenderMap = HashMap()

        //添加摄像头的状态
        if (mCustomCameraCapture != null) {
            // Routes the capture object's open and close reports to onCameraSwitchListener.
            mCustomCameraCapture!!.setOnCameraSwitchListener(this@TRTCVideoLayout)
        }
    }

    //initGestureListener创建一个手势监听
    private fun initGestureListener() {
        // The minimum horizontal gap between the small window and either screen edge.
        val marginValue = DeviceUtils.dpTpx(context, 10)
        LogUtils.i(
            "TRTCVideo", "screenWidth=" + DeviceUtils.getScreenWidth(context)
                    + ",screenHeight=" + DeviceUtils.getScreenHeight(context)
        )
        // Handles touches on the remote view, which is draggable only while it is the small
        // window.
        val remoteGestureDetector = GestureDetector(context,
            object : GestureDetector.SimpleOnGestureListener() {
                // Returning true on the down event makes the touch listener consume the gesture,
                // so Android keeps delivering the tap and scroll events for it.
                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }


                // If the local picture is large, the remote view is the small one and a tap swaps
                // them; otherwise the remote view is full-screen and the tap is reported to the
                // listener.
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    if (isCameraBig) {
                        switchVideoView()
                    } else {
                        if (listener != null) {
                            listener!!.onBigVideoClick()
                        }
                    }
                    return true

                }

                override fun onScroll(
                    e1: MotionEvent, e2: MotionEvent,
                    distanceX: Float, distanceY: Float
                ): Boolean {

                    // Ignores drags while the remote view is full-screen.
                    if (!isCameraBig || txCloudVideoView!!.layoutParams !is LayoutParams) {
                        return true
                    }
                    val params = txCloudVideoView!!.layoutParams as LayoutParams
                    // The new offset is the current margin plus the total finger movement since
                    // the down event (e1).
                    val xx = (params.leftMargin + (e2.x - e1.x)).toInt()
                    val yy = (params.topMargin + (e2.y - e1.y)).toInt()
                    // Clamps horizontally. Example: a 1080px screen, a 30px gap and a 300px window
                    // allow 30..750, so 800 becomes 750 and 10 becomes 30.
                    if (xx < marginValue) {
                        params.leftMargin = marginValue
                    } else if (xx > DeviceUtils.getScreenWidth(context) - marginValue - smallVideoWidth) {
                        params.leftMargin = DeviceUtils.getScreenWidth(context) - marginValue - smallVideoWidth
                    } else {
                        params.leftMargin = xx
                    }
                    // Clamps vertically with topMargin as the gap at both ends. Example: 2340 -
                    // 270 - 650 = 1420 is the lowest allowed top offset.
                    if (yy < topMargin) {
                        params.topMargin = topMargin
                    } else if (yy > DeviceUtils.getScreenHeight(context) - topMargin - smallVideoHeight) {
                        params.topMargin = DeviceUtils.getScreenHeight(context) - topMargin - smallVideoHeight
                    } else {
                        params.topMargin = yy
                    }
                    LogUtils.d(TAG, "topMargin=$topMargin,leftMargin=$leftMargin")
                    // Stores the position so that the next swap puts the small window where the
                    // user left it.
                    mSmallLayoutParams.setMargins(
                        params.leftMargin,
                        params.topMargin,
                        rightMargin,
                        bottomMargin
                    )
                    // Assigning the params again makes the view request a new layout, so the move
                    // is shown.
                    txCloudVideoView!!.layoutParams = params
                    return true
                }
            })
        txCloudVideoView!!.setOnTouchListener { v, event -> remoteGestureDetector.onTouchEvent(event) }


        // The placeholder stands in the remote slot, so its tap and drag rules match those of the
        // remote view.
        val placeholderGestureDetector = GestureDetector(context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }


                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    if (isCameraBig) {
                        switchVideoView()
                    } else {
                        if (listener != null) {
                            listener!!.onBigVideoClick()
                        }
                    }
                    return true

                }

                override fun onScroll(
                    e1: MotionEvent, e2: MotionEvent,
                    distanceX: Float, distanceY: Float
                ): Boolean {

                    if (!isCameraBig || imageView!!.layoutParams !is LayoutParams) {
                        return true
                    }
                    val params = imageView!!.layoutParams as LayoutParams
                    val xx = (params.leftMargin + (e2.x - e1.x)).toInt()
                    val yy = (params.topMargin + (e2.y - e1.y)).toInt()
                    if (xx < marginValue) {
                        params.leftMargin = marginValue
                    } else if (xx > DeviceUtils.getScreenWidth(context) - marginValue - smallVideoWidth) {
                        params.leftMargin = DeviceUtils.getScreenWidth(context) - marginValue - smallVideoWidth
                    } else {
                        params.leftMargin = xx
                    }
                    if (yy < topMargin) {
                        params.topMargin = topMargin
                    } else if (yy > DeviceUtils.getScreenHeight(context) - topMargin - smallVideoHeight) {
                        params.topMargin = DeviceUtils.getScreenHeight(context) - topMargin - smallVideoHeight
                    } else {
                        params.topMargin = yy
                    }
                    LogUtils.d(TAG, "topMargin=$topMargin,leftMargin=$leftMargin")
                    mSmallLayoutParams.setMargins(
                        params.leftMargin,
                        params.topMargin,
                        rightMargin,
                        bottomMargin
                    )
                    imageView!!.layoutParams = params
                    return true
                }

            })
        imageView!!.setOnTouchListener{ v, event -> placeholderGestureDetector.onTouchEvent(event)}

        //本地摄像头的移动事件
        val localGestureDetector = GestureDetector(context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }


                // A tap on the small local window swaps the views; a tap on the full-screen local
                // view is reported to the listener.
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    if (!isCameraBig) {
                        switchVideoView()
                    } else {
                        if (listener != null) {
                            listener!!.onBigVideoClick()
                        }
                    }
                    return true

                }

                override fun onScroll(
                    e1: MotionEvent, e2: MotionEvent,
                    distanceX: Float, distanceY: Float
                ): Boolean {

                    if (isCameraBig || txLocalVideoView!!.layoutParams !is LayoutParams) {
                        return true
                    }
                    val params = txLocalVideoView!!.layoutParams as LayoutParams
                    val xx = (params.leftMargin + (e2.x - e1.x)).toInt()
                    val yy = (params.topMargin + (e2.y - e1.y)).toInt()

                    if (xx < marginValue) {
                        params.leftMargin = marginValue
                    } else if (xx > DeviceUtils.getScreenWidth(context) - marginValue - smallVideoWidth) {
                        params.leftMargin = DeviceUtils.getScreenWidth(context) - marginValue - smallVideoWidth
                    } else {
                        params.leftMargin = xx
                    }
                    if (yy < topMargin) {
                        params.topMargin = topMargin
                    } else if (yy > DeviceUtils.getScreenHeight(context) - topMargin - smallVideoHeight) {
                        params.topMargin = DeviceUtils.getScreenHeight(context) - topMargin - smallVideoHeight
                    } else {
                        params.topMargin = yy
                    }
                    mSmallLayoutParams.setMargins(
                        params.leftMargin,
                        params.topMargin,
                        rightMargin,
                        bottomMargin
                    )
                    txLocalVideoView!!.layoutParams = params



                    return true
                }

            })
        txLocalVideoView!!.setOnTouchListener { v, event -> localGestureDetector.onTouchEvent(event) }

        //怪叔的 模糊的事件
        val blurGestureDetector = GestureDetector(context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    if (mIsMale) {
                        if (!isCameraBig) {
                            switchVideoView()
                        } else {
                            if (listener != null) {
                                listener!!.onBigVideoClick()
                            }
                        }
                    } else {
                        if (!isCameraBig) {
                            if (listener != null) {
                                listener!!.onBigVideoClick()
                            }
                        } else {
                            switchVideoView()
                        }
                    }
                    return true
                }

                override fun onScroll(
                    e1: MotionEvent, e2: MotionEvent,
                    distanceX: Float, distanceY: Float
                ): Boolean {
                    if (mIsMale) {
                        if (!isCameraBig) {
                            imageDimGesture(e2, e1, marginValue)
                        }
                    } else {
                        if (isCameraBig && imageViewDim!!.layoutParams is LayoutParams) {
                            val params = imageViewDim!!.layoutParams as LayoutParams
                            val xx = (params.leftMargin + (e2.x - e1.x)).toInt()
                            val yy = (params.topMargin + (e2.y - e1.y)).toInt()

                            if (xx < marginValue) {
                                params.leftMargin = marginValue
                            } else if (xx > DeviceUtils.getScreenWidth(context) - marginValue - smallVideoWidth) {
                                params.leftMargin = DeviceUtils.getScreenWidth(context) - marginValue - smallVideoWidth
                            } else {
                                params.leftMargin = xx
                            }
                            if (yy < topMargin) {
                                params.topMargin = topMargin
                            } else if (yy > DeviceUtils.getScreenHeight(context) - topMargin - smallVideoHeight) {
                                params.topMargin = DeviceUtils.getScreenHeight(context) - topMargin - smallVideoHeight
                            } else {
                                params.topMargin = yy
                            }
                            LogUtils.d(TAG, "topMargin=$topMargin,leftMargin=$leftMargin")
                            mSmallLayoutParams.setMargins(
                                params.leftMargin,
                                params.topMargin,
                                rightMargin,
                                bottomMargin
                            )
                            imageViewDim!!.layoutParams = params
                        }
                    }
                    return true
                }

            })


        // The listener is bound to the instance created in initView; createBlurLayout later
        // replaces imageViewDim with a new layout.
        if (imageViewDim != null) {
            imageViewDim!!.setOnTouchListener{ v, event -> blurGestureDetector.onTouchEvent(event)}
        }
    }


    /**
     * Forwards to the capture object; nothing happens before it exists.
     */
    fun showBarrier(isOpen: Boolean, barrierType: String) {
        if (mCustomCameraCapture != null) {
            mCustomCameraCapture!!.showBarrier(isOpen, barrierType)
        }
    }


    /**
     * Applies the same clamped drag as the local view's handler; the blur gesture handler uses it
     * in the male case.
     */
    private fun imageDimGesture(e2: MotionEvent, e1: MotionEvent, marginValue: Int) {
        if (txLocalVideoView!!.layoutParams !is LayoutParams) {
            return
        }
        val params = txLocalVideoView!!.layoutParams as LayoutParams
        val xx = (params.leftMargin + (e2.x - e1.x)).toInt()
        val yy = (params.topMargin + (e2.y - e1.y)).toInt()

        if (xx < marginValue) {
            params.leftMargin = marginValue
        } else if (xx > DeviceUtils.getScreenWidth(context) - marginValue - smallVideoWidth) {
            params.leftMargin = DeviceUtils.getScreenWidth(context) - marginValue - smallVideoWidth
        } else {
            params.leftMargin = xx
        }
        if (yy < topMargin) {
            params.topMargin = topMargin
        } else if (yy > DeviceUtils.getScreenHeight(context) - topMargin - smallVideoHeight) {
            params.topMargin = DeviceUtils.getScreenHeight(context) - topMargin - smallVideoHeight
        } else {
            params.topMargin = yy
        }
        mSmallLayoutParams.setMargins(
            params.leftMargin,
            params.topMargin,
            rightMargin,
            bottomMargin
        )
        txLocalVideoView!!.layoutParams = params
    }

    /**
     * Detaches any blur layer that is on screen and builds a fresh one that blurs
     * txCloudVideoView. It does not attach the new layer, so every caller follows it with addView.
     * Because a new object is created each time, only the shared params carry the old position.
     */
    private fun createBlurLayout(layoutParams: LayoutParams, radius: Float) {
        val layout = findViewWithTag<BlurBehindLayout>("placeholderImageDim")
        if (layout != null) {
            removeView(layout)
        }
        imageViewDim = BlurBehindLayout(context, false)
        imageViewDim!!.setOutlineProvider(VideoViewOutlineProvider(radius))
        imageViewDim!!.clipToOutline = true
        imageViewDim!!.layoutParams = layoutParams
        imageViewDim!!.tag = "placeholderImageDim"
        imageViewDim!!.setBlurRadius(200f)
        imageViewDim!!.setViewBehind(txCloudVideoView)
    }


    /**
     * Records the flags and then adds or removes the blur layer. The male case never adds a layer
     * here, but it does remove one when isShow is false. A socket-driven call is dropped while
     * mIsBlurX is set, yet mIsMale and mIsWebSocket are updated before that check.
     */
    fun showBlur(isShow: Boolean, isMale: Boolean, isWebSocket: Boolean) {
        mIsMale = isMale
        mIsWebSocket = isWebSocket
        if (mIsBlurX && isWebSocket) {
            return
        }
        if (!isWebSocket && !mIsMale) {
            mIsBlurX = isShow
        }
        mIsBlur = isShow

        // This local deliberately shadows the field. It is non-null only when a blur layer is
        // attached right now.
        var imageViewDim: View? = findViewWithTag<View>("placeholderImageDim")
        if (isShow) {
            // Returning here avoids adding a second layer; adding a view that already has a parent
            // throws IllegalStateException.
            if (imageViewDim != null) {
                return
            }
            if (!isMale) {
                imageViewDim = this.imageViewDim
                imageViewDim!!.setViewBehind(txCloudVideoView)
                // When the local picture is large, the blur covers the small remote window:
                // rounded and appended on top. Otherwise it covers the full-screen remote view and
                // is inserted at index 1 instead of on top.
                if (isCameraBig) {
                    createBlurLayout(mSmallLayoutParams, 20f)
                    addView(this.imageViewDim)
                } else {
                    createBlurLayout(mLayoutParams, 0f)
                    addView(this.imageViewDim, 1)
                }
            }
        } else {
            if (imageViewDim != null) {
                removeView(imageViewDim)
            }
        }
    }

    /**
     * Reads the shared companion flag, so the answer reflects the last swap in any instance.
     */
    fun getCameraWindowStatus(): Boolean {
        return isCameraBig
    }

    /**
     * Takes one camera preview frame, turns it into a rotated JPEG on external storage, uploads it
     * under the given key and passes the resulting url to callback. If the camera is closed, or an
     * exception is thrown while the frame is processed, callback is never invoked. An empty string
     * is passed when saving or uploading fails.
     */
    fun setOnShotPreview(key: String, callback: Callback) {
        if (isCameraClose) {
            return
        }

        if (mCustomCameraCapture != null) {
            // The capture object delivers the raw preview bytes of the next frame together with
            // the camera.
            mCustomCameraCapture!!.setOneShotPreviewCallback { data, camera ->
                if (camera == null) {
                    return@setOneShotPreviewCallback
                }
                try {
                    val parameters = camera.parameters
                    if (parameters != null) {
                        val pictureSize = parameters.previewSize
                        // Treats the bytes as NV21 at the camera's current preview size, then
                        // compresses the whole frame to a JPEG at quality 80.
                        val image = YuvImage(data, ImageFormat.NV21, pictureSize.width, pictureSize.height, null)
                        val stream = ByteArrayOutputStream()
                        image.compressToJpeg(Rect(0, 0, pictureSize.width, pictureSize.height), 80, stream)
                        val options = BitmapFactory.Options()
                        // RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888.
                        options.inPreferredConfig = Bitmap.Config.RGB_565
                        var img = BitmapFactory.decodeByteArray(
                            stream.toByteArray(),
                            0,
                            stream.size(),
                            options
                        )
                        // Rotates a quarter turn counter-clockwise. Example: a 1280x720 preview
                        // becomes a 720x1280 bitmap.
                        val matrix = Matrix().apply {
                            postRotate(-90f)
                        }
                        img = Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
                        // Always uses the same Temp.jpg in a folder named after the package, so
                        // each shot overwrites the previous one.
                        val directory = (Environment.getExternalStorageDirectory().toString()
                                + File.separator + context.packageName + File.separator + "Temp.jpg")
                        LogUtils.d(TAG, "directory==" + directory)
                        // saveBitmap recompresses the image at quality 40 and recycles img.
                        val imgFile = saveBitmap(img, directory)
                        if (imgFile != null) {
                            // The form fields name the storage bucket and the save-key chosen by
                            // the caller.
                            val params = HashMap<String, Any>()
                            params["bucket"] = "your-bucket"
                            params["save-key"] = key
                            UploadEngine.getInstance().formUpload(imgFile, params, "your-operator",
                                UpYunUtils.md5("your-password"),
                                UpCompleteListener { isSuccess, result ->
                                    val f = File(directory)
                                    if (f.exists()) {
                                        if (f.delete()) {
                                            LogUtils.d(TAG, "delete success")
                                        } else {
                                            LogUtils.d(TAG, "delete failed")
                                        }
                                    }
                                    if (isSuccess) {
                                        val gson = Gson()
                                        // The JSON result is parsed into UpResult, and only its
                                        // url field is passed on.
                                        val upResult = gson.fromJson(
                                            result,
                                            UpResult::class.java
                                        )
                                        LogUtils.d(
                                            TAG,
                                            "Hello==============Hello========" + "http://resources.example" + upResult.url
                                        )
                                        callback.invoke(upResult.url)
                                    } else {
                                        callback.invoke("")
                                    }
                                   },
                                UpProgressListener { total, current -> })
                        } else {
                            callback.invoke("")
                        }
                        stream.close()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Writes bm as a JPEG at quality 40 to picName and returns the file. It returns null when
     * external storage is not mounted or an IOException occurs. After a successful write the
     * bitmap is recycled, so the caller must not draw it again.
     */
    @SuppressLint("WrongThread")
    fun saveBitmap(bm: Bitmap, picName: String): File? {
        val file: File
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            try {
                file = File(picName)
                // Creates missing parent folders. An existing file is truncated by
                // FileOutputStream.
                if (!file.exists()) {
                    file.parentFile.mkdirs()
                    file.createNewFile()
                }
                val out = FileOutputStream(file)
                bm.compress(Bitmap.CompressFormat.JPEG, 40, out)
                out.flush()
                out.close()
                if (!bm.isRecycled) {
                    bm.recycle()
                }
            } catch (e: IOException) {
                Log.e("tag", "saveBitmap: " + e.message)
                return null
            }

            Log.i("tag", "saveBitmap success: " + file.absolutePath)
            return file
        } else {
            Log.e("tag", "saveBitmap failure : sdcard not mounted")
        }
        return null
    }

    //切换自己和远程摄像头的窗口
    fun switchVideoView() {
        LogUtils.i(TAG, "isCameraBig=$isCameraBig")
        val imageView = findViewWithTag<ImageView>("placeholderImage")
        val imageViewDim = findViewWithTag<BlurBehindLayout>("placeholderImageDim")
        if (imageView != null) {
            if (isCameraBig) {
                txLocalVideoView!!.layoutParams = mSmallLayoutParams
                this.imageView!!.layoutParams = mLayoutParams
                txLocalVideoView!!.setOutlineProvider(VideoViewOutlineProvider(20f))
                this.imageView!!.setOutlineProvider(VideoViewOutlineProvider(0f))
                bringChildToFront(txLocalVideoView)
                isCameraBig = false
            } else {
                txLocalVideoView!!.layoutParams = mLayoutParams
                this.imageView!!.layoutParams = mSmallLayoutParams
                txLocalVideoView!!.setOutlineProvider(VideoViewOutlineProvider(0f))
                this.imageView!!.setOutlineProvider(VideoViewOutlineProvider(20f))
                bringChildToFront(this.imageView)
                isCameraBig = true
            }

        } else {
            if (isCameraBig) {
                txLocalVideoView!!.layoutParams = mSmallLayoutParams
                txCloudVideoView!!.layoutParams = mLayoutParams
                txLocalVideoView!!.setOutlineProvider(VideoViewOutlineProvider(20f))
                txCloudVideoView!!.setOutlineProvider(VideoViewOutlineProvider(0f))
                bringChildToFront(txLocalVideoView)
                // The remote view is now full-screen. The old blur layer is dropped, and the
                // non-male case inserts a full-screen blur at index 1 instead of on top; the male
                // case adds none.
                if (mIsBlur) {
                    if (imageViewDim != null) {
                        removeView(imageViewDim)
                    }
                    if (!mIsMale) {
                        createBlurLayout(mLayoutParams, 0f)
                        addView(this.imageViewDim, 1)
                    }
                }
                isCameraBig = false
            } else {
                txLocalVideoView!!.layoutParams = mLayoutParams
                txCloudVideoView!!.layoutParams = mSmallLayoutParams
                txLocalVideoView!!.setOutlineProvider(VideoViewOutlineProvider(0f))
                txCloudVideoView!!.setOutlineProvider(VideoViewOutlineProvider(20f))
                bringChildToFront(txCloudVideoView)
                // The remote view is small again. The male case puts the existing blur layer back
                // at full-screen size, and the non-male case adds a new rounded blur on top of the
                // small remote window.
                if (mIsBlur) {
                    if (imageViewDim != null) {
                        removeView(imageViewDim)
                    }
                    if (mIsMale) {
                        this.imageViewDim!!.layoutParams = mLayoutParams
                        this.imageViewDim!!.setOutlineProvider(VideoViewOutlineProvider(0f))
                        addView(this.imageViewDim, 1)
                    } else {
                        createBlurLayout(mSmallLayoutParams, 20f)
                        addView(this.imageViewDim)
                    }
                }
                isCameraBig = true
            }
        }

        LogUtils.d(TAG, "isCameraBig=$isCameraBig")
    }

    //切换摄像头
    fun switchCameraVideoView() {
        if (mCustomCameraCapture != null) {
            mCustomCameraCapture!!.changeCamera()
        }
    }
    fun switchBarrier() {

    }

    //添加自己渲染界面
    fun addCameraView(userId: String) {
        LogUtils.d("Beauty", "addCameraView")
        if (mCustomCameraCapture != null) {
            mCustomCameraCapture!!.start()
        }
        if (mTRTCCloud != null) {
            mTRTCCloud!!.setLocalVideoRenderListener(
                TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D,
                TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE, mCustomRender
            )
        }

        if (mCustomRender != null) {
            LogUtils.d("Beauty", "addCameraView111111111111")
            val renderSurfaceView = TextureView(context)
            txLocalVideoView!!.addVideoView(renderSurfaceView)
            mCustomRender!!.start(renderSurfaceView)
            onLocalRenderStarted()

            // Keeps the local view consistent with an earlier swap: full-screen while the local
            // picture is big, small otherwise.
            if (isCameraBig) {
                txLocalVideoView!!.layoutParams = mLayoutParams
            } else {
                txLocalVideoView!!.layoutParams = mSmallLayoutParams
            }

            for (entity in mLayoutEntityList!!) {
                if (entity.userId === "" && entity.txLayout == txLocalVideoView) {
                    entity.userId = userId
                    entity.index = 0
                    addView(txLocalVideoView)
                }
            }
            bringChildToFront(txLocalVideoView)
        }
    }

    //添加自己渲染界面
    fun openCameraPreview() {
        if (mCustomCameraCapture != null) {
            mCustomCameraCapture!!.start()
        }
        if (mTRTCCloud != null) {
            mTRTCCloud!!.setLocalVideoRenderListener(
                TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D,
                TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE, mCustomRender
            )
        }
        if (mCustomRender != null) {
            val renderSurfaceView = TextureView(context)
            txLocalVideoView!!.addVideoView(renderSurfaceView)
            mCustomRender!!.start(renderSurfaceView)
            onLocalRenderStarted()
            txLocalVideoView!!.layoutParams = mLayoutParams
            addView(txLocalVideoView)
            bringChildToFront(txLocalVideoView)
        }
    }

    // The beauty handler is ready once the local render has started: told once per layout.
    private fun onLocalRenderStarted() {
        if (!isHandlerInitialized) {
            isHandlerInitialized = true
            handlerListener?.onFUHandlerInitialized()
        }
    }

    //添加远程渲染界面
    fun addTxVideo(userId: String) {

        val imageView = findViewWithTag<ImageView>("placeholderImage")
        if (imageView != null) {
            removeView(imageView)
        }

        isRemoteUserEnter = true
        for (entity in mLayoutEntityList!!) {
            if (entity.userId === "" && entity.txLayout == txCloudVideoView) {
                entity.userId = userId
                entity.index = 1
                val renderTarget = txCloudVideoView!!.surfaceView
                if (renderTarget != null) {
                    // Keeps the video surface in the normal view order instead of on top of the
                    // window, so the overlays in this layout can still draw above it.
                    renderTarget.setZOrderOnTop(false)
                    renderTarget.setZOrderMediaOverlay(false)
                }
                addView(txCloudVideoView)
            }
        }
    }

    //删除远程渲染界面
    fun removeTxVideo(userId: String) {
        isRemoteUserEnter = false
        for (entity in mLayoutEntityList!!) {
            if (entity.userId == userId && entity.txLayout != null) {
                entity.userId = ""
                removeView(entity.txLayout)
            }
        }

        // The placeholder takes the size the remote view would have: small and on top when the
        // local picture is big, otherwise full-screen with the small local view brought back in
        // front of it.
        if (isCameraBig) {
            imageView!!.layoutParams = mSmallLayoutParams
            imageView!!.setOutlineProvider(VideoViewOutlineProvider(20f))
            addView(imageView)
            bringChildToFront(imageView)
        } else {
            imageView!!.layoutParams = mLayoutParams
            imageView!!.setOutlineProvider(VideoViewOutlineProvider(0f))
            addView(imageView)
            bringChildToFront(txLocalVideoView)
        }
    }

    interface OnBigVideoClickListener {
        fun onBigVideoClick()
    }

    interface OnFUHandlerInitializedListener {
        fun onFUHandlerInitialized()
    }

    /**
     * Stops local capture. The open and closed state used by setOnShotPreview is updated only
     * through onCameraSwitchListener.
     */
    fun closeCamera() {
        if (mCustomCameraCapture != null) {
            mCustomCameraCapture!!.stop()
        }
    }

    fun setOnBigVideoClickListener(l: OnBigVideoClickListener) {
        listener = l
    }

    fun setOnFUHandlerInitializedListener(l: OnFUHandlerInitializedListener) {
        handlerListener = l
    }

    /**
     * One slot of mLayoutEntityList. userId and txLayout drive the add and remove logic; index and
     * type are only written by the shown code.
     */
    private class TRTCLayoutEntity {
        var index = -1
        var userId: String = ""
        var txLayout: TXCloudVideoView? = null
        var type = -1
    }

    /**
     * Called by the capture object. isCameraClose lives in the companion object, so the value is
     * shared by all instances.
     */
    override fun onCameraSwitchListener(isClose: Boolean) {
        isCameraClose = isClose
        LogUtils.d(TAG, "icCameraClose=$isCameraClose")
    }

}
