/*
 * Exposes a native call screen to React Native: one full-screen FrameLayout that hosts a TRTC
 * audio or video call and the button bars drawn over it. Call state sits in companion-object
 * fields shared by every instance; React props and startVideo fill them, initTRTCSDK and enterRoom
 * read them, and hangRTC tears the screen down before recoverValue puts most of them back to
 * defaults. Buttons are found and told apart only by their Consts tags, and all taps funnel into
 * one onClick that sends direct events to JS keyed by the frame layout's id. createViewInstance
 * must run first, because it stores the themed context, activity and layout that the builders and
 * event senders dereference.
 */
package com.bellalio.shipin.rtcx

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.media.MediaPlayer
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.bellalio.shipin.MainActivity
import com.bellalio.shipin.R
import com.bellalio.shipin.util.DeviceUtils
import com.bellalio.shipin.util.DoubleClickUtils
import com.bellalio.shipin.util.LogUtils
import com.squareup.picasso.Picasso
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import java.io.IOException

/**
 * Plays several roles at once: view manager for the call screen, click listener for every
 * generated button, receiver of big-video taps, permission results and beauty-handler readiness,
 * and listener for the React host lifecycle.
 */
class TRTCViewModule(var mApplicationContext: ReactApplicationContext) :
        ViewGroupManager<FrameLayout>(), View.OnClickListener, TRTCVideoLayout.OnBigVideoClickListener,
        MainActivity.OnRequestPermissionResultListener, LifecycleEventListener,
        TRTCVideoLayout.OnFUHandlerInitializedListener {

    init {
        // Registering here means onHostResume, onHostPause and onHostDestroy below are called for
        // the host's lifecycle from construction on.
        mApplicationContext.addLifecycleEventListener(this)
    }

    private var txCloudVideoView: TXCloudVideoView? = null
    private val mPreviewSize = intArrayOf(720, 1280)

    private var beautyWhite = 50f
    private var beautySmooth = 50f
    private var beautySharp = 50f
    private var cheekThinner = 30f
    private var eyeBigger = 30f
    private var filterName = ""

    private var filterIndex = -1
    private val stickerIndex = -1

    /**
     * JS looks the native component up under this name.
     */
    override fun getName(): String {
        return TRTC_VIEW
    }

    /**
     * Returning true stops React Native from laying out this view's children, so the pixel sizes
     * and margins set on the bars and icons below are what positions them.
     */
    override fun needsCustomLayoutForChildren(): Boolean {
        return true
    }

    override fun createViewInstance(context: ThemedReactContext): FrameLayout {
        LogUtils.d(TAG, "createViewInstance")
        // Requires the current activity to be a MainActivity; the cast throws when it is null or
        // of another type. Later permission requests and UI-thread posts go through this stored
        // reference.
        currentActivity = mApplicationContext.currentActivity as MainActivity
        mThemedReactContext = context
        // The layout lives in the companion object, so while a call is on, every new instance
        // returns the same view; hangRTC nulls it and the next instance builds a fresh one.
        if (mFrameLayout == null) {
            mFrameLayout = RtcFrameLayout(this, mApplicationContext.currentActivity!!)
        }
        //container 背景色设置
        mFrameLayout!!.setBackgroundColor(Color.BLACK)

        // The frame is sized in pixels to the screen rather than left to JS layout, which fits
        // needsCustomLayoutForChildren returning true.
        val width = DeviceUtils.getScreenWidth(mThemedReactContext!!)
        val height = DeviceUtils.getScreenHeight(mThemedReactContext!!)
        val frameLayoutParams = FrameLayout.LayoutParams(
                width, height
        )
        mFrameLayout!!.layoutParams = frameLayoutParams

        currentActivity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) //保持屏幕常亮
        // Routes the answer to checkPermission's runtime request back to
        // onRequestPermissionResult.
        currentActivity?.setOnRequestPermissionResultListener(this)

        // A player left by an earlier view is stopped and released before being replaced, so
        // mediaPlayer holds only one ring player.
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
        }
        mediaPlayer = createMediaPlayer()

        return mFrameLayout!!
    }

    /**
     * Builds a player for the raw default ring. The raw resource is read through an asset file
     * descriptor whose startOffset and length pick its bytes inside the package file, and the
     * descriptor may be closed once setDataSource returns. The player is not prepared here; an
     * IOException is swallowed and the player comes back with no source.
     */
    fun createMediaPlayer(): MediaPlayer {
        val mp = MediaPlayer()
        try {
            /*----准备要播放的音频-----*/
            val descriptor = mApplicationContext.resources.openRawResourceFd(R.raw.video_ring_default)

            mp.reset()
            mp.setDataSource(descriptor.fileDescriptor,
                    descriptor.startOffset,
                    descriptor.length)
            descriptor.close()

        } catch (e: IOException) {
        }
        return mp
    }

    /**
     * Starts a call once the companion fields are filled: it takes the shared TRTC instance, turns
     * on custom capture in video mode so frames come from the app rather than the SDK camera,
     * starts local audio and attaches a RoomListener, then picks the screen. A caller enters at
     * once and gets the cancel button; a callee gets the accept bar, except in stay-call mode with
     * every permission granted, where the ring stops and the room is entered straight away. Needs
     * mThemedReactContext from createViewInstance and isVideo, isMyself and isStayCall already
     * set.
     */
    fun initTRTCSDK() {
        LogUtils.d(TAG, "initTRTCSDK")
        // sharedInstance hands back the same object until exitLocalRoom destroys it, so a call
        // made after a hang-up starts on a new instance.
        mTRTCCloud = TRTCCloud.sharedInstance(mApplicationContext)
        TRTCCloud.setConsoleEnabled(false)
        mTRTCCloud?.setSystemVolumeType(TRTCCloudDef.TRTC_SYSTEM_VOLUME_TYPE_AUTO)
        if (isVideo) {
            mTRTCCloud?.enableCustomVideoCapture(true)
        }
        mTRTCCloud?.startLocalAudio()
        // Remote audio is unmuted here because exitLocalRoom mutes it during teardown.
        mTRTCCloud?.muteAllRemoteAudio(false)
        mTRTCCloud?.enableAudioEarMonitoring(true)
        val cloudListener = RoomListener(this)
        mTRTCCloud?.setListener(cloudListener)
        //主叫
        if (isMyself) {
            LogUtils.d(TAG, "is me dial------------===")
            enterRoom(SDKAPPID, mUserId, mUserSig, mRoomNum)
            showCancelButton()
        } else {//被叫
            LogUtils.d(TAG, "not me dial")
            if (isStayCall) {
                // When something is missing, checkPermission has already raised the system
                // request; the accept bar stays up and onRequestPermissionResult enters the room
                // once all permissions come back granted.
                val hasPermission = checkPermission()
                if (hasPermission) {//当已经拥有相机等权权限时，走正常流程
                    stopMediaPlayer()
                    enterRoom(SDKAPPID, mUserId, mUserSig, mRoomNum)
                    showHangupGroup()
                } else {//没有拥有相机等权限时，继续播放响铃
                    showAcceptGroup()
                }
            } else {
                showAcceptGroup()
            }
        }
    }

    /**
     * Checks four runtime permissions and, if any is missing, asks for all missing ones in a
     * single request and reports false. Example: camera and storage granted but microphone denied
     * puts only RECORD_AUDIO in the list, requests it and returns false. Below Android M
     * permissions are granted at install, so it returns true without asking.
     */
    private fun checkPermission(): Boolean {
        var hasPermissions = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val requestPermissions = ArrayList<String>()
            if (ActivityCompat.checkSelfPermission(currentActivity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (ActivityCompat.checkSelfPermission(currentActivity!!, Manifest.permission.CAMERA) !=
                            PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(Manifest.permission.CAMERA)
            }
            if (ActivityCompat.checkSelfPermission(currentActivity!!, Manifest.permission.RECORD_AUDIO) !=
                            PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(Manifest.permission.RECORD_AUDIO)
            }
            if (ActivityCompat.checkSelfPermission(currentActivity!!, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            if (requestPermissions.size != 0) {
                // This code is what onRequestPermissionResult matches to recognise the answer to
                // this request.
                ActivityCompat.requestPermissions(currentActivity!!, requestPermissions.toTypedArray(), REQ_PERMISSION_CODE)
                hasPermissions = false
            }
        }
        return hasPermissions
    }


    /**
     * Enters the room only when every entry in grantResults is granted, by counting granted
     * entries and comparing with the array size. Example: three results with two granted gives 2
     * against 3, so the ring screen stays. An empty grantResults array gives 0 against 0 and takes
     * the enter-room path. Results for another request code, or a null array, are only logged.
     */
    override fun onRequestPermissionResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        LogUtils.w(TAG, "requestCode=$requestCode")
        val grantedList: ArrayList<Int> = ArrayList()
        if (requestCode == REQ_PERMISSION_CODE && grantResults != null) {
            LogUtils.d(TAG, "grantResults.size=" + grantResults.size)
            grantResults.forEach { x ->
                LogUtils.i(TAG, "x=$x")
                if (x == PackageManager.PERMISSION_GRANTED) {//判断是否获取权限
                    grantedList.add(x)
                }
            }
            LogUtils.d(TAG, "list.size=" + grantedList.size + ",grantResults.size=" + grantResults.size)
            //数量相等表示已经拥有了全部相关权限 相反则表示 至少有一个权限还没有通过
            if (grantedList.size == grantResults.size) {//当成功获取全部权限时 去连接房间
                // Same order as acceptEnterRoom: silence the ring, enter, then swap the cancel and
                // accept bars for the hang-up bar.
                stopMediaPlayer()
                enterRoom(SDKAPPID, mUserId, mUserSig, mRoomNum)
                hideCancelButton()
                hideAcceptGroup()
                showHangupGroup()

            } else {
                LogUtils.i(TAG, "失败了")
            }
        } else {
            LogUtils.i(TAG, "去授权相关权限")
        }
    }

    /**
     * Every button built in this class carries a String tag from Consts and this cast relies on
     * it; a view with no tag or a tag of another type would throw here. Tags with no branch are
     * ignored.
     */
    override fun onClick(v: View) {
        when (v.tag as String) {
            Consts.REFUSE -> {//拒接
                hideVideoOrAudioWindowAsRefuse()
                stopMediaPlayer()
            }
            Consts.ACCEPT -> {//接听
                acceptButtonClick()
            }
            Consts.HANG_UP -> {//挂断
                LogUtils.i(TAG, "huagup>")
                // The disconnect event goes out before hangRTC, because on the UI thread
                // runOnUiThread runs the teardown at once and nulls mFrameLayout, after which the
                // view can no longer be addressed.
                onCallDisconnected(3)

                hideVideoOrAudioWindowAsEnd()
                hangRTC()

            }
            Consts.CANCEL -> {//取消
                // Cancel first tells JS, then tears down the room and layout, and only then
                // silences the ring.
                hideVideoOrAudioWindow()
                LogUtils.e(TAG, "Cancel--start")
                hangRTC()
                LogUtils.e(TAG, "Cancel--end")
                stopMediaPlayer()
            }
            Consts.MUTE -> {//静音
                LogUtils.i(TAG, "mute>")
                // The mute button is looked up inside the hang-up container, which exists once
                // showHangupGroup has run; the active icon marks a muted microphone and
                // localAudioEnable tracks the SDK state.
                val hangUpContainer = mFrameLayout!!.findViewWithTag<LinearLayout>(Consts.CONTAINER_HANG_UP)
                val muteButton = hangUpContainer.findViewWithTag<ImageView>(Consts.MUTE)
                if (localAudioEnable) {
                    muteButton.setImageResource(R.drawable.ic_mute_active)
                    mTRTCCloud?.stopLocalAudio()
                    localAudioEnable = false
                } else {
                    muteButton.setImageResource(R.drawable.ic_mute_normal)
                    mTRTCCloud?.startLocalAudio()
                    localAudioEnable = true
                }

            }
            Consts.SPEAKER -> {//扬声器开/关
                val hangUpContainer = mFrameLayout!!.findViewWithTag<LinearLayout>(Consts.CONTAINER_HANG_UP)
                val speakerButton = hangUpContainer.findViewWithTag<ImageView>(Consts.SPEAKER)
                // isSpeakerOn starts true to match the active speaker icon the audio hang-up bar
                // is built with, so the first tap routes audio to the earpiece.
                if (isSpeakerOn) {
                    speakerButton.setImageResource(R.drawable.ic_speaker_normal)
                    mTRTCCloud?.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE)
                    isSpeakerOn = false
                } else {
                    speakerButton.setImageResource(R.drawable.ic_speaker_active)
                    mTRTCCloud?.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER)
                    isSpeakerOn = true
                }

            }
            Consts.BLUR -> {//模糊开/关
                // dimOn is flipped before blurUser runs so the event carries the new state; the on
                // icon marks active blur.
                val blur = mFrameLayout?.findViewWithTag<ImageView>(Consts.BLUR)
                if (dimOn) {
                    blur?.setImageResource(R.drawable.ic_dim_off)
                    dimOn = false
                } else {
                    blur?.setImageResource(R.drawable.ic_dim_on)
                    dimOn = true
                }
                blurUser()
            }
            Consts.MINI_ICON -> {//迷你按钮
                miniWindow()
            }
            Consts.SWITCH_CAMERA -> {// 切换 前/后 摄像头
                // Drops fast repeat taps so a double tap does not switch the camera twice.
                if (DoubleClickUtils.isFastDoubleClick()) {
                    return
                }
                LogUtils.i(TAG, "switch_camera>")
                trtcVideoLayout?.switchCameraVideoView()
            }
        }
    }

    public fun stopMediaPlayer() {
        // stop() throws IllegalStateException when a player was never prepared. Each player's
        // exception is caught on its own, so one unprepared player neither fails the caller nor
        // keeps the other ringing. Neither player is released here.
        try {
            mediaPlayer?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            stayCallMediaPlayer?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills fresh TRTCParams from the arguments and companion fields, prepares local video when
     * needed, enters with the audio- or video-call scene, then sets the video encoder and network
     * preference. isDev swaps in the dev app id. In video mode trtcVideoLayout must already exist,
     * since it is dereferenced with !!.
     */
    private fun enterRoom(sdkAppId: Int, userId: String, userSig: String, roomNum: Int) {
        //设置房间参数
        LogUtils.d(TAG, "enterRoom==><==")
        mTRTCParams = TRTCCloudDef.TRTCParams()
        mTRTCParams!!.sdkAppId = if (isDev) SDKAPPID_DEV else sdkAppId
        mTRTCParams!!.userId = userId
        mTRTCParams!!.userSig = userSig
        mTRTCParams!!.roomId = roomNum
        // The stream id comes from the streamId prop and is reset to empty by recoverValue.
        mTRTCParams!!.streamId = mStreamID
        if (isVideo) {

            //本地预览时“画面的铺充”模式，这个仅影响本地效果
            mTRTCCloud?.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL)
            //视频模式
            if (!isRandomVideo || !isMyself) {//随机视频且为主叫时 不加载自己的视频画面
                trtcVideoLayout!!.addCameraView(userId)
            }
            // The close-camera barrier follows the isCameraOff prop stored in isShowBarrier.
            trtcVideoLayout!!.showBarrier(isShowBarrier, Consts.BARRIER_TYPE_CLOSE_CAMERA)

        }
        mTRTCCloud?.enterRoom(mTRTCParams, if (!isVideo) TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL else TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL)
        LogUtils.d(TAG, "isVideo=$isVideo=====@@@===")

        // Encoder and QoS settings follow enterRoom: 640x360 portrait at 15 fps and 650 kbps,
        // favouring a clear picture over smoothness on a weak network.
        if (isVideo) {//只在视频模式下设置
            val encParam = TRTCCloudDef.TRTCVideoEncParam()
            encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360//640*360
            encParam.videoFps = 15
            encParam.videoBitrate = 650
            encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT
            mTRTCCloud?.setVideoEncoderParam(encParam)
            val param = TRTCCloudDef.TRTCNetworkQosParam()
            param.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_CLEAR
            mTRTCCloud?.setNetworkQosParam(param)
        }
    }

    /**
     * 退出房间并销毁 TRTC 实例
     */
    private fun exitLocalRoom() {
        // Leaves the room, stops local audio and remote views, mutes remote audio, then destroys
        // the shared instance; the field itself is cleared later by recoverValue.
        if (mTRTCCloud != null) {
            LogUtils.e(TAG, "TRTC is not Null")
            mTRTCCloud?.exitRoom()
            mTRTCCloud?.stopLocalAudio()
            mTRTCCloud?.stopAllRemoteView()
            mTRTCCloud?.muteAllRemoteAudio(true)
            TRTCCloud.destroySharedInstance()
        } else {
            LogUtils.e(TAG, "TRTC is Null")
        }
    }

    private fun muteRemoteAudio() {
        //把远端静音
        mTRTCCloud?.muteAllRemoteAudio(true)
    }

    /**
     * 通话挂断：关闭摄像头、移除相关控件、退出房间
     */
    fun hangRTC() {
        // Teardown is posted to the UI thread because it removes views, and from the UI thread it
        // runs immediately. With no current activity nothing is posted, so the room is not left
        // and no state is reset. Inside, the camera is closed only in video mode, the video layout
        // and frame layout are dropped, the room is left and recoverValue resets the shared
        // fields, in that order.
        LogUtils.w(TAG, "Hello==hangRTC")
        mApplicationContext.currentActivity?.runOnUiThread(Runnable {
            LogUtils.w(TAG, "Hello==hangRTC=============")
            if (trtcVideoLayout != null) {
                if (isVideo) {
                    LogUtils.w(TAG, "close!!!!!")
                    trtcVideoLayout!!.closeCamera()
                    trtcVideoLayout!!.removeAllViews()
                }
            }
            trtcVideoLayout = null
            if (mFrameLayout != null) {
                removeAllViews(mFrameLayout!!)
                LogUtils.i(TAG, "close!!!frameLayout!!")
                // With the layout nulled, the cancel, refuse, end and disconnect senders fall back
                // to the global hideWindow event.
                mFrameLayout = null
            } else {
                LogUtils.e(TAG, "mFrameLayout is null")
            }
            exitLocalRoom()
            recoverValue()//恢复所有变量状态
        })
    }

    /**
     * 点击大窗口
     */
    override fun onBigVideoClick() {
        // Taps on the big video toggle the overlay controls only while connected; isButtonShow
        // records which way the last tap went, and JS learns of it through the hide-buttons event,
        // with isShow true when the controls come back.
        if (isInConnected) {
            if (!isButtonShow) {
                hideButtonsAsClickBigVideo(true)
                showHangupGroup()
                // The color is applied only the first time the icon is created.
                showMiniWindowIcon(Color.WHITE)
                showSwitchCameraIcon()
                isButtonShow = true
            } else {
                hideButtonsAsClickBigVideo(false)
                hideHangupGroup()
                hideMiniWindowIcon()
                hideSwitchCameraIcon()
                isButtonShow = false
            }
        }
    }

    //恢复静态字段的state为默认值
    private fun recoverValue() {
        LogUtils.d(TAG, "-------recoverValue-------")
        isMyself = false
        mUserId = ""
        mRoomNum = -1
        dialType = -1
        // These two defaults match the icons a new hang-up bar is built with: mute normal and
        // speaker active.
        localAudioEnable = true
        isSpeakerOn = true
        isVideo = false
        // The ring player may already be stopped or unprepared. A failing stop is ignored so the
        // reset still completes, and the player is released before it is dropped.
        try {
            mediaPlayer?.stop()
        } catch (e: Exception) {
        }
        mediaPlayer?.release()
        nickname = ""
        avatarPath = ""
        isInConnected = false
        mediaPlayer = null
        mStreamID = ""
        isShowBarrier = false
        isRandomVideo = false
        isCameraClose = true
        mTargetUserId = ""
        mTRTCCloud = null
        isStayCall = false
        dimOn = false
    }

    //模糊切换 event 的回调
    private fun blurUser() {
        // Sent only while the layout exists; the payload carries the new blur state and isMale.
        mFrameLayout?.let {
            val event: WritableMap = Arguments.createMap()
            event.putBoolean("isSwitchOn", dimOn)
            event.putBoolean("isFromMale", isMale)
            mApplicationContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(
                    it.id,
                    Consts.BLUR_SWITCH_EVENT,
                    event)
        }
    }

    //发送event回调
    fun onCallDisconnected(msg: Int) {
        // With no layout there is no view id to target, so JS is told through the global
        // hideWindow event instead; with a layout the code arrives as disconnectedMsg.
        if (mFrameLayout == null) {
            sendEventEmitter()
        }
        mFrameLayout?.let {
            val event: WritableMap = Arguments.createMap()
            event.putInt("disconnectedMsg", msg)
            mApplicationContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(
                    it.id,
                    Consts.DISCONNECTED_EVENT,
                    event)
        }
    }

    fun onCallConnected(msg: String?) {
        // Dropped without notice when the layout is gone, as with every direct-event sender that
        // has no hideWindow fallback.
        mFrameLayout?.let {
            val event: WritableMap = Arguments.createMap()
            event.putString("connectedMsg", msg)
            mApplicationContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(
                    it.id,
                    Consts.CONNECTED_EVENT,
                    event)
        }
    }

    /**
     * Empty payload; JS decides what the mini-window tap does.
     */
    private fun miniWindow() {
        mFrameLayout?.let {
            val event: WritableMap = Arguments.createMap()
            mApplicationContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(
                    it.id,
                    Consts.MINI_ICON_CLICK_EVENT,
                    event)
        }
    }

    public fun enterRoomSuccessEvent(isEnterRoomSuccess: Boolean) {
        mFrameLayout?.let {
            val event: WritableMap = Arguments.createMap()
            event.putBoolean("isEnterRoomSuccess", isEnterRoomSuccess)
            mApplicationContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(
                    it.id,
                    Consts.ENTER_ROOM_EVENT,
                    event)
        }
    }

    public fun onEnterRoomError(errMsg: String?) {
        mFrameLayout?.let {
            val event: WritableMap = Arguments.createMap()
            event.putString("errMsg", errMsg)
            mApplicationContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(
                    it.id,
                    Consts.ENTER_ROOM_ERROR_EVENT,
                    event)
        }
    }

    /**
     * Accept only notifies JS; entering the room is left to callAccept or acceptEnterRoom.
     */
    private fun acceptButtonClick() {
        mFrameLayout?.let {
            val event: WritableMap = Arguments.createMap()
            mApplicationContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(
                    it.id,
                    Consts.ACCEPT_EVENT,
                    event)
        }
    }

    //取消行为 event 的回调
    private fun hideVideoOrAudioWindow() {
        if (mFrameLayout == null) {
            sendEventEmitter()
        }

        mFrameLayout?.let {
            val event: WritableMap = Arguments.createMap()
            mApplicationContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(
                    it.id,
                    Consts.CANCEL_EVENT,
                    event)
        }
    }

    public fun hideVideoOrAudioWindowAsEnd() {
        if (mFrameLayout == null) {
            sendEventEmitter()
        }

        mFrameLayout?.let {
            val event: WritableMap = Arguments.createMap()
            mApplicationContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(
                    it.id,
                    Consts.END_EVENT,
                    event)
        }
    }

    //拒接行为 event 的回调
    private fun hideVideoOrAudioWindowAsRefuse() {
        if (mFrameLayout == null) {
            sendEventEmitter()
        }

        mFrameLayout?.let {
            val event: WritableMap = Arguments.createMap()
            mApplicationContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(
                    it.id,
                    Consts.REFUSE_EVENT,
                    event)
        }
    }

    //点击大窗口时通知按钮的显示/隐藏
    private fun hideButtonsAsClickBigVideo(isShow: Boolean) {
        mFrameLayout?.let {
            val event: WritableMap = Arguments.createMap()
            event.putBoolean("isShow", isShow)
            mApplicationContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(
                    it.id,
                    Consts.HIDE_BUTTONS_EVENT,
                    event)
        }
    }

    //发送隐藏Windows
    private fun sendEventEmitter() {
        // Uses the device event emitter, which needs no view id, so JS receives it even after the
        // layout is gone.
        val mWritableMap: WritableMap = Arguments.createMap() //字典实例
        mApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit("hideWindow", mWritableMap)
    }

    /**
     * 显示 接听与拒绝按钮 界面
     */
    private fun showAcceptGroup() {
        // Builds the accept bar only when none is attached and leaves an existing one as it is.
        // Listeners are attached here because generateAcceptButton only tags the buttons.
        LogUtils.d(TAG, "====showAcceptGroup====")
        val acceptContainer = mFrameLayout?.findViewWithTag<LinearLayout>(Consts.CONTAINER_ACCEPT)
        if (acceptContainer == null) {
            val (linearLayout, acceptButton, refuseButton) = generateAcceptButton()
            mFrameLayout?.addView(linearLayout)
            mFrameLayout?.requestLayout()
            mFrameLayout?.invalidate()
            acceptButton.setOnClickListener(this)
            refuseButton.setOnClickListener(this)
        }
    }

    /**
     * 显示通话中的按钮界面
     */
    fun showHangupGroup() {
        // hideHangupGroup only sets GONE, so after the first build the same container, with its
        // icons and listeners, is shown again. The hang-up button's listener is set inside
        // generateHangupButton, the other two here.
        val hangUpContainer = mFrameLayout?.findViewWithTag<LinearLayout>(Consts.CONTAINER_HANG_UP)
        if (hangUpContainer == null) {//当获取不到时说明还没有加载过 所以先要重新加载一次
            val (linearLayout, muteButton, extraButton) = generateHangupButton()
            mFrameLayout?.addView(linearLayout)
            mFrameLayout?.requestLayout()
            extraButton.setOnClickListener(this)
            muteButton.setOnClickListener(this)
        } else {
            hangUpContainer.visibility = View.VISIBLE
        }
    }

    /**
     * 通话等待界面的取消按钮
     */
    private fun showCancelButton() {
        // Always builds a new cancel bar but adds it only if none is attached yet.
        LogUtils.d(TAG, "showCancelButton")
        val size = DeviceUtils.dip2px(mThemedReactContext!!, 70f)
        val cancelButton = generateImageButton(mThemedReactContext!!, 70f, 70f, R.drawable.ic_hang_up).apply {
            layoutParams = LinearLayout.LayoutParams(size, size)
            val padding = DeviceUtils.dip2px(mThemedReactContext!!, 10f)
            setPadding(padding, padding, padding, padding)
        }
        val linearLayout = LinearLayout(mThemedReactContext!!).apply {
            val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The left margin centres the 70dp button: on a 1080px-wide screen at density 3, size
            // is 210px and the margin is 540 minus 105, which is 435. The top margin is the real
            // screen height minus 150dp, the same line as the other bars.
            layoutParams.setMargins((DeviceUtils.getScreenWidth(mThemedReactContext!!)) / 2 - size / 2,
                    (DeviceUtils.getRealScreenHeight(mThemedReactContext!!) - DeviceUtils.dip2px(mThemedReactContext!!, 150f)), 0, 0)
            layoutParams.gravity = Gravity.CENTER
            this.layoutParams = layoutParams
            this.orientation = LinearLayout.VERTICAL
            if (isVideo) {
                setBackgroundColor(Color.TRANSPARENT)
            } else {
                setBackgroundColor(Color.TRANSPARENT)
            }
        }
        val tvCancel = generateText(mThemedReactContext!!, "取消")
        linearLayout.addView(cancelButton)
        linearLayout.addView(tvCancel)
        cancelButton.tag = Consts.CANCEL
        linearLayout.tag = Consts.CONTAINER_CANCEL
        cancelButton.setOnClickListener(this)
        val cancelContainer = mFrameLayout?.findViewWithTag<LinearLayout>(Consts.CONTAINER_CANCEL)
        if (cancelContainer == null) {
            mFrameLayout?.addView(linearLayout)
            mFrameLayout?.requestLayout()
        }

    }

    //隐藏 接听区域
    public fun hideAcceptGroup() {
        // The accept bar is removed rather than hidden, so a later showAcceptGroup builds it
        // again.
        val acceptContainer = mFrameLayout?.findViewWithTag<LinearLayout>(Consts.CONTAINER_ACCEPT)
        if (mFrameLayout != null && acceptContainer != null) {
            mFrameLayout?.removeView(acceptContainer)
            mFrameLayout?.requestLayout()
        }
    }

    //隐藏 挂断区域 控件
    public fun hideHangupGroup() {
        val hangUpContainer = mFrameLayout?.findViewWithTag<LinearLayout>(Consts.CONTAINER_HANG_UP)
        if (hangUpContainer != null) {
            hangUpContainer.visibility = View.GONE
        }
    }

    // 隐藏 取消按钮
    public fun hideCancelButton() {
        // Removed rather than hidden; a later showCancelButton adds a new bar.
        val cancelContainer = mFrameLayout?.findViewWithTag<LinearLayout>(Consts.CONTAINER_CANCEL)
        if (mFrameLayout != null && cancelContainer != null) {
            mFrameLayout?.removeView(cancelContainer)
            mFrameLayout?.requestLayout()
        }
    }

    /**
     * 【等待接听】接听与拒绝按钮
     */
    private fun generateAcceptButton(): Triple<LinearLayout, ImageView, ImageView> {

        // Refuse goes in the left column and accept in the right, and the two weight-1 columns
        // split the screen width in half. The buttons are returned so the caller can attach
        // listeners.
        val linearLayout = LinearLayout(mThemedReactContext!!).apply {
            layoutParams = uniformLayoutParams()
            orientation = LinearLayout.HORIZONTAL
        }
        val acceptButton = generateImageButton(mThemedReactContext!!, 70f, 70f, R.drawable.ic_accept)
        val refuseButton = generateImageButton(mThemedReactContext!!, 70f, 70f, R.drawable.ic_hang_up)
        acceptButton.tag = Consts.ACCEPT
        refuseButton.tag = Consts.REFUSE
        linearLayout.tag = Consts.CONTAINER_ACCEPT
        val tvAcceptContainer = generateVerticalLayout(mThemedReactContext!!)
        val tvRefuseContainer = generateVerticalLayout(mThemedReactContext!!)
        val tvConnected = generateText(mThemedReactContext!!, "接听")
        val tvReject = generateText(mThemedReactContext!!, "拒绝")
        tvRefuseContainer.addView(refuseButton)
        tvRefuseContainer.addView(tvReject)
        tvAcceptContainer.addView(acceptButton)
        tvAcceptContainer.addView(tvConnected)
        linearLayout.addView(tvRefuseContainer)
        linearLayout.addView(tvAcceptContainer)
        return Triple(linearLayout, acceptButton, refuseButton)

    }

    /**
     * 【通话中】静音、挂断，以及模糊（视频）或免提（音频）按钮
     */
    private fun generateHangupButton(): Triple<LinearLayout, ImageView, ImageView> {
        // Builds mute and hang-up columns plus a third column: blur in video mode, speaker in
        // audio mode. Both third buttons are built but only the matching one is added, and the
        // Triple's third item is that same one, so the caller's listener lands on the visible
        // button.
        val linearLayout = LinearLayout(mThemedReactContext!!)
        val muteButton = generateImageButton(mThemedReactContext!!, 70f, 70f, R.drawable.ic_mute_normal)
        val hangupButton = generateImageButton(mThemedReactContext!!, 70f, 70f, R.drawable.ic_hang_up)
        val muteContainer = generateVerticalLayout(mThemedReactContext!!)
        val refuseContainer = generateVerticalLayout(mThemedReactContext!!)
        val dimContainer = generateVerticalLayout(mThemedReactContext!!)
        val tvMute = generateText(mThemedReactContext!!, "静音")
        val tvHangup = generateText(mThemedReactContext!!, "挂断")
        //设置模糊按钮
        val dimImgBtn = generateImageButton(mThemedReactContext!!, 70f, 70f, R.drawable.ic_dim_off)
        // isMale picks whether the label offers to blur oneself or the other side.
        val tvDim = generateText(mThemedReactContext!!, if (isMale) "模糊自己" else "模糊对方")
        dimContainer.addView(dimImgBtn)
        dimContainer.addView(tvDim)
        dimImgBtn.tag = Consts.BLUR
        //仅音频的扬声器按钮
        val speakerButton = generateImageButton(mThemedReactContext!!, 70f, 70f, R.drawable.ic_speaker_active)
        val speakerContainer = generateVerticalLayout(mThemedReactContext!!)
        val tvSpeaker = generateText(mThemedReactContext!!, "免提")
        speakerContainer.addView(speakerButton)
        speakerContainer.addView(tvSpeaker)
        speakerButton.tag = Consts.SPEAKER
        //end
        muteContainer.addView(muteButton)
        muteContainer.addView(tvMute)
        refuseContainer.addView(hangupButton)
        refuseContainer.addView(tvHangup)
        muteButton.tag = Consts.MUTE
        hangupButton.tag = Consts.HANG_UP
        hangupButton.setOnClickListener(this)
        linearLayout.apply {
            layoutParams = uniformLayoutParams()
            if (isVideo) {
                setBackgroundColor(Color.TRANSPARENT)
            } else {
                setBackgroundColor(Color.TRANSPARENT)
            }
            addView(muteContainer)
            addView(refuseContainer)
            if (isVideo) {
                addView(dimContainer)
            } else {
                addView(speakerContainer)
            }
            tag = Consts.CONTAINER_HANG_UP
        }
        return if (isVideo) Triple(linearLayout, muteButton, dimImgBtn) else Triple(linearLayout, muteButton, speakerButton)
    }

    /**
     * 统一宽高 为 循环遍历赋值 服务
     */
    private fun uniformLayoutParams(): LinearLayout.LayoutParams {
        // A new params object on each call, so each bar owns its own. Full screen width, wrap
        // height and a top margin of real screen height minus 150dp put every bar on the same
        // line; for example 2340px real height at density 3 gives 2340 minus 450, which is 1890.
        val linearLayoutParams = LinearLayout.LayoutParams(
                DeviceUtils.getScreenWidth(mThemedReactContext!!), ViewGroup.LayoutParams.WRAP_CONTENT)
        linearLayoutParams.setMargins(0,
                (DeviceUtils.getRealScreenHeight(mThemedReactContext) - DeviceUtils.dip2px(mThemedReactContext!!, 150f)), 0, 0)
        return linearLayoutParams
    }

    /**
     * Converts the dp size to pixels and pads 10dp on each side, so a 70dp button shows its
     * drawable in the inner 50dp. The params are LinearLayout params, which showSwitchCameraIcon
     * casts back to.
     */
    private fun generateImageButton(context: Context, width: Float, height: Float, resId: Int): ImageView {

        val mImageButton = ImageView(context)
        val linearParams = LinearLayout.LayoutParams(
                DeviceUtils.dip2px(context, width), DeviceUtils.dip2px(context, height))

        linearParams.gravity = Gravity.CENTER
        mImageButton.layoutParams = linearParams
        val padding = DeviceUtils.dip2px(context, 10f)
        mImageButton.setPadding(padding, padding, padding, padding)
        mImageButton.setImageResource(resId)
        return mImageButton
    }

    /**
     * 生成小窗按钮
     */
    private fun generateMiniButton(context: Context): TextView {
        // A 50dp square text button drawn with the icon font from assets. Its left margin is
        // screen width minus dpTpx(80) and its top margin 40dp. Its click goes to onClick, so it
        // depends on the MINI_ICON tag its caller sets.
        val size = DeviceUtils.dip2px(context, 50f)
        val button = TextView(context)
        val miniButtonLP = LinearLayout.LayoutParams(size, size)
        miniButtonLP.gravity = Gravity.CENTER
        val height = DeviceUtils.dip2px(context, 40f)
        val screenWidth = DeviceUtils.getScreenWidth(mThemedReactContext!!)
        val surfacePadding = DeviceUtils.dpTpx(mThemedReactContext!!, 80)
        miniButtonLP.setMargins(screenWidth - surfacePadding, height, 0, 0)
        button.layoutParams = miniButtonLP
        val mIconfont = Typeface.createFromAsset(mApplicationContext.assets, "fonts/iconfont.ttf")
        button.typeface = mIconfont
        button.setOnClickListener(this)
        return button
    }

    /**
     * Black label with a 10dp gap above it; the params are changed after being assigned, which
     * still works because the view holds the same object.
     */
    private fun generateText(context: Context, text: String): TextView {
        val tvInfo = TextView(context)
        val lpInfo = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tvInfo.layoutParams = lpInfo
        lpInfo.gravity = Gravity.CENTER
        lpInfo.setMargins(0, DeviceUtils.dip2px(mThemedReactContext, 10f), 0, 0)
        tvInfo.text = text
        tvInfo.setTextColor(Color.BLACK)
        return tvInfo
    }

    private fun generateLayoutParams(context: Context, width: Float, height: Float): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(DeviceUtils.dip2px(context, width), DeviceUtils.dip2px(context, height))
    }

    /**
     * Zero width with weight 1 makes sibling columns share the row equally: two columns take half
     * each, three a third each.
     */
    private fun generateVerticalLayout(context: Context): LinearLayout {
        // 创建LinearLayout
        val ll = LinearLayout(context)
        // 宽度按 weight 平分
        val params = LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        params.gravity = Gravity.CENTER
        ll.layoutParams = params
        ll.orientation = LinearLayout.VERTICAL

        return ll
    }

    /**
     * 显示 切换相机按钮
     */
    fun showSwitchCameraIcon() {
        // Built once and afterwards only made visible. Its left margin is screen width minus
        // dpTpx(150), larger than the mini icon's 80, so it lies left of that icon. The cast works
        // because generateImageButton sets LinearLayout params.
        val switchContainer = mFrameLayout?.findViewWithTag<ImageView>(Consts.SWITCH_CAMERA)
        if (switchContainer == null) {//当获取不到时说明还没有加载过 所以先要重新加载一次
            val switchCameraButton = generateImageButton(mThemedReactContext!!, 50f, 50f, R.drawable.ic_switch_camera)
            generateText(mThemedReactContext!!, "切换")
            switchCameraButton.tag = Consts.SWITCH_CAMERA
            val height = DeviceUtils.dip2px(mThemedReactContext!!, 40f)
            val screenWidth = DeviceUtils.getScreenWidth(mThemedReactContext!!)
            val surfacePadding = DeviceUtils.dpTpx(mThemedReactContext!!, 150)
            val switchLayoutParams = switchCameraButton.layoutParams as LinearLayout.LayoutParams
            switchLayoutParams.setMargins(screenWidth - surfacePadding, height, 0, 0)
            mFrameLayout?.addView(switchCameraButton)
            switchCameraButton.setOnClickListener(this)
        } else {
            switchContainer.visibility = View.VISIBLE
        }


    }

    /**
     * 隐藏 切换相机按钮
     */
    private fun hideSwitchCameraIcon() {
        val switchContainer = mFrameLayout?.findViewWithTag<ImageView>(Consts.SWITCH_CAMERA)
        if (switchContainer != null) {
            switchContainer.visibility = View.GONE
        }
    }

    /**
     * Later calls only set the icon visible; its text, size and tag come from the first build.
     */
    fun showMiniWindowIcon(txtColor: Int) {
        val miniIconContainer = mFrameLayout?.findViewWithTag<TextView>(Consts.MINI_ICON)
        if (miniIconContainer == null) {//当获取不到时说明还没有加载过 所以先要重新加载一次
            val miniIcon = generateMiniButton(mThemedReactContext!!)
            miniIcon.setText(R.string.miniWindow)
            miniIcon.setTextColor(txtColor)
            miniIcon.textSize = DeviceUtils.sp2px(mThemedReactContext!!, 12f).toFloat()
            miniIcon.tag = Consts.MINI_ICON
            mFrameLayout?.addView(miniIcon)
        } else {
            miniIconContainer.visibility = View.VISIBLE
        }

    }


    private fun hideMiniWindowIcon() {
        // Uses !!, so it must run only while the layout exists, unlike the other show and hide
        // helpers, which use safe calls.
        val miniIconContainer = mFrameLayout!!.findViewWithTag<TextView>(Consts.MINI_ICON)
        if (miniIconContainer != null) {
            miniIconContainer.visibility = View.GONE
        }
    }

    /**
     * 【通话等待】头像、用户名、通话状态
     */
    private fun generateAvatar(avatarPath: String?, nickname: String?): LinearLayout {
        val avatarSize = if (isVideo) DeviceUtils.dip2px(mThemedReactContext!!, 50f) else DeviceUtils.dip2px(mThemedReactContext!!, 100f)
        val avatarContainer = LinearLayout(mThemedReactContext!!)
        val avatarContainerLP = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        avatarContainerLP.gravity = Gravity.CENTER
        val margin = DeviceUtils.dip2px(mThemedReactContext!!, 10f)
        val audioStateHeight = DeviceUtils.dip2px(mThemedReactContext!!, 40f)
        val videoStateHeight = DeviceUtils.dip2px(mThemedReactContext!!, 100f)
        if (isVideo) {
            avatarContainer.orientation = LinearLayout.HORIZONTAL
            avatarContainerLP.setMargins(margin, audioStateHeight, 0, 0)

        } else {
            avatarContainer.orientation = LinearLayout.VERTICAL
            avatarContainerLP.setMargins(0, videoStateHeight, 0, 0)
        }
        avatarContainer.layoutParams = avatarContainerLP

        //头像
        val avatarImageView = ImageView(mThemedReactContext!!)
        val avatarImageViewLP = LinearLayout.LayoutParams(avatarSize, avatarSize)
        avatarImageViewLP.gravity = Gravity.CENTER
        avatarImageView.layoutParams = avatarImageViewLP
        // A null or empty path loads the launcher icon; either way Picasso crops to a circle
        // through CircleTransform and shows the launcher icon on error.
        if (avatarPath == "" || avatarPath == null) {
            Picasso
                    .with(mThemedReactContext)
                    .load(R.mipmap.ic_launcher).transform(CircleTransform())
                    .error(R.mipmap.ic_launcher).into(avatarImageView)
        } else {
            Picasso
                    .with(mThemedReactContext)
                    .load(avatarPath).transform(CircleTransform())
                    .error(R.mipmap.ic_launcher).into(avatarImageView)
        }

        avatarContainer.addView(avatarImageView)

        //用户名、通话状态
        val tvNickname = TextView(mThemedReactContext!!)
        val lpName = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tvNickname.layoutParams = lpName
        if (isVideo) {
            lpName.gravity = Gravity.LEFT
        } else {
            lpName.gravity = Gravity.CENTER
        }

        tvNickname.text = nickname
        tvNickname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        tvNickname.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        tvNickname.setTextColor(Color.BLACK)

        // The status view and its params are kept in the companion object so they stay reachable
        // after this method returns.
        tvConnectedStatus = TextView(mThemedReactContext!!)
        textStatusLP = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (isVideo) {
            textStatusLP?.gravity = Gravity.LEFT
        } else {
            textStatusLP?.gravity = Gravity.CENTER
        }
        textStatusLP?.setMargins(0, DeviceUtils.dip2px(mThemedReactContext!!, 10f), 0, 0)
        tvConnectedStatus!!.layoutParams = textStatusLP
        // Being connected wins; otherwise a callee sees the invite for the call type and a caller
        // sees the waiting text. Example: isInConnected false, isMyself false and isVideo true
        // give the video invite.
        val status = when {
            isInConnected -> "正在通话中..."
            !isMyself -> if (isVideo) "邀请你视频" else "邀请你语音"
            else -> "等待接通中..."
        }
        tvConnectedStatus!!.text = status
        tvConnectedStatus!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        tvConnectedStatus!!.setTextColor(ContextCompat.getColor(mThemedReactContext!!, R.color.black_1))

        val stateContainer = LinearLayout(mThemedReactContext!!)
        val stateContainerLP = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        stateContainer.orientation = LinearLayout.VERTICAL
        stateContainer.addView(tvNickname)

        stateContainer.addView(tvConnectedStatus!!)
        if (isVideo) {
            stateContainerLP.setMargins(DeviceUtils.dip2px(mThemedReactContext!!, 10f), 0, 0, 0)
        } else {
            stateContainerLP.setMargins(0, DeviceUtils.dip2px(mThemedReactContext!!, 10f), 0, 0)
        }

        if (isVideo) {
            stateContainerLP.gravity = Gravity.LEFT
        } else {
            stateContainerLP.gravity = Gravity.CENTER
        }
        stateContainer.layoutParams = stateContainerLP
        avatarContainer.addView(stateContainer)

        if (isVideo) {
            avatarContainer.setBackgroundColor(Color.TRANSPARENT)
        } else {
            avatarContainer.setBackgroundColor(Color.WHITE)
        }
        avatarContainer.tag = Consts.CONTAINER_AVATAR

        return avatarContainer
    }

    private fun hideAvatar() {
    }

    private fun showAvatar() {
    }

    /**
     * A full-width frame only 1px tall; the colour set last replaces the drawable background,
     * leaving plain black.
     */
    fun generateMiniLayout(): FrameLayout {
        val frameLayout = FrameLayout(mThemedReactContext!!)
        val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1
        )
        frameLayout.layoutParams = layoutParams
        frameLayout.setBackgroundResource(R.drawable.ic_bg_black)
        frameLayout.setBackgroundColor(Color.BLACK)
        return frameLayout
    }

    /**
     * 挂断通话
     */
    @ReactMethod
    fun hangup(callStatus: Int) {
        // The status code from JS goes out as the disconnect payload before teardown.
        // isInConnected is cleared at once on the calling thread, while everything else waits for
        // the UI-thread teardown.
        LogUtils.d(TAG, "hangup11111111111111ccallStatus==$callStatus")
        onCallDisconnected(callStatus)
        isInConnected = false
        hangRTC()
    }

    /**
     * 退出房间
     */
    @ReactMethod
    fun exitRoom() {
        // Same as hangup with a fixed disconnect code and no direct change to isInConnected.
        onCallDisconnected(22)
        hangRTC()
    }

    /**
     * 界面模糊
     * @param isBlur true 模糊 false 不模糊
     */
    @ReactMethod
    fun switchBlur(isBlur: Boolean, isWebSocket: Boolean) {
        // Posted to the UI thread; nothing happens while no activity is stored.
        currentActivity?.runOnUiThread(SwitchBlurRunnable(isBlur, isWebSocket))
    }

    /**
     * 是否静待
     */
    @ReactProp(name = "isStayCall")
    fun setIsStayCall(view: FrameLayout, isStayCall: Boolean) {
        // Props write companion fields and ignore the view, so they apply to every instance and
        // only take effect when initTRTCSDK, enterRoom and the builders read them; they must
        // arrive before those run.
        LogUtils.d(TAG, "setIsStayCall=$isStayCall")
        Companion.isStayCall = isStayCall
    }

    @ReactProp(name = "isMale")
    fun setIsMale(view: FrameLayout, isMale: Boolean) {
        Companion.isMale = isMale
    }

    @ReactProp(name = "isTypeVideo")
    fun setIsTypeVideo(view: FrameLayout, isTypeVideo: Boolean) {
        LogUtils.d(TAG, "ReactProp::isTypeVideo=> $isTypeVideo")
        // Read by initTRTCSDK, enterRoom and the bar and header builders to choose video or audio
        // behaviour; recoverValue sets it back to false.
        isVideo = isTypeVideo
    }

    @ReactProp(name = "avatar")
    fun setAvatar(view: FrameLayout, avatarPath: String) {
        LogUtils.d(TAG, "ReactProp::Avatar==> $avatarPath")
        // Kept for the avatar header, like the name below; recoverValue resets both to empty.
        Companion.avatarPath = avatarPath
    }

    @ReactProp(name = "name")
    fun setTargetName(view: FrameLayout, targetName: String) {
        LogUtils.d(TAG, "ReactProp::Name==> $targetName")
        nickname = targetName
    }

    @ReactProp(name = "isRandomVideo")
    fun setIsRandomVideo(view: FrameLayout, isRandomVideo: Boolean) {
        LogUtils.d(TAG, "ReactProp::isRandomVideo=> $isRandomVideo")
        // enterRoom reads this to skip the caller's own camera view in random video.
        Companion.isRandomVideo = isRandomVideo
    }

    @ReactProp(name = "streamId")
    fun setStreamId(view: FrameLayout, streamId: String) {
        LogUtils.d(TAG, "ReactProp::streamId=> $streamId")
        mStreamID = streamId
    }
    @ReactProp(name = "isDev")
    fun setDev(view: FrameLayout, dev: Boolean) {
        LogUtils.d(TAG, "ReactProp::isDev=> $dev")
        // Makes enterRoom use SDKAPPID_DEV in place of the passed app id; recoverValue does not
        // reset it.
        isDev = dev
    }
    @ReactProp(name = "isCameraOff")
    fun setIsCameraOff(view: FrameLayout, isShow: Boolean) {
        // While true, enterRoom shows the close-camera barrier and setVideoOutOfLine leaves its
        // own barrier alone.
        LogUtils.d(TAG, "ReactProp::isCameraOff=>$isShow")
        //是否显示视频护栏
        isShowBarrier = isShow
    }

    @ReactMethod
    fun callCancel() {
        // Same steps as the cancel button, for JS to call.
        hideVideoOrAudioWindow()
        hangRTC()
        stopMediaPlayer()
    }

    @ReactMethod
    fun callRefuse() {
        // Unlike cancel it does not call hangRTC, so the layout and TRTC instance stay until
        // another teardown.
        hideVideoOrAudioWindowAsRefuse()
        stopMediaPlayer()
    }

    @ReactMethod
    fun callAccept() {
        // Unlike acceptEnterRoom it runs on the calling thread and leaves the accept, cancel and
        // hang-up bars unchanged.
        enterRoom(SDKAPPID, mUserId, mUserSig, mRoomNum)
        stopMediaPlayer()
    }

    /**
     * Maps each event name sent through RCTEventEmitter to the JS prop that receives it via
     * registrationName; a sent event whose name is missing here reaches no JS handler. hideWindow
     * is not listed because it goes through the device emitter.
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any>? {
        // 注册事件到 通话界面【按钮层】
        return MapBuilder.builder<String, MutableMap<String, String>>()
                .put(Consts.CANCEL_EVENT, MapBuilder.of("registrationName", Consts.ON_CALL_CANCEL))
                .put(Consts.REFUSE_EVENT, MapBuilder.of("registrationName", Consts.ON_CALL_REFUSE))
                .put(Consts.ACCEPT_EVENT, MapBuilder.of("registrationName", Consts.ON_CALL_ACCEPT))
                .put(Consts.END_EVENT, MapBuilder.of("registrationName", Consts.ON_CALL_END))
                .put(Consts.HIDE_BUTTONS_EVENT, MapBuilder.of("registrationName", Consts.ON_BUTTONS_HIDDEN))

                //JS 可以监听用户 什么时间成功连接了 以及断开连接
                .put(Consts.CONNECTED_EVENT, MapBuilder.of("registrationName", Consts.ON_CALL_CONNECTED))
                .put(Consts.DISCONNECTED_EVENT, MapBuilder.of("registrationName", Consts.ON_CALL_DISCONNECTED))
                .put(Consts.MINI_ICON_CLICK_EVENT, MapBuilder.of("registrationName", Consts.ON_MINI_ICON_CLICK))
                //当用户的界面加入 或者失败之后的回调
                .put(Consts.ENTER_ROOM_EVENT, MapBuilder.of("registrationName", Consts.ON_CALL_ENTER))
                .put(Consts.ENTER_ROOM_ERROR_EVENT, MapBuilder.of("registrationName", Consts.ON_CALL_ERROR))
                //当美颜文件初始化完成 回调
                .put(Consts.FU_HANDLER_INITIALIZE_EVENT, MapBuilder.of("registrationName", Consts.ON_FU_HANDLER_INITIALIZE))
                //模糊切换 的回调（非挂断）
                .put(Consts.BLUR_SWITCH_EVENT, MapBuilder.of("registrationName", Consts.ON_BLUR_SWITCH))

                .build()
    }

    @ReactMethod
    fun getScreenHeight(callback: Callback) {
        callback.invoke(DeviceUtils.getRealScreenHeight(mApplicationContext))
    }

    @ReactMethod
    fun getDisplayHeight(callback: Callback) {
        callback.invoke(DeviceUtils.getScreenHeight(mApplicationContext))
    }


    @ReactMethod
    fun getXHeight(callback: Callback) {
        val resources = mApplicationContext.resources
        // Looks up the platform navigation_bar_height dimension by name; a zero identifier means
        // the resource is absent and the height is reported as -1. The map also carries both
        // screen heights, whether a navigation bar is present and the device brand.
        val identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        var navigationBarHeight = -1
        if (identifier > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(identifier)
            LogUtils.d(TAG, "navigationBarHeight=" + navigationBarHeight)
        } else {
            LogUtils.d(TAG, "navigationBarHeight=" + navigationBarHeight)
        }
        val realScreenHeight = DeviceUtils.getRealScreenHeight(mApplicationContext)
        val displayScreenHeight = DeviceUtils.getScreenHeight(mApplicationContext)
        val hasNavigationBar = DeviceUtils.hasNavigationBar(mApplicationContext)
        val writableMap = Arguments.createMap()
        writableMap.putInt("navigationBarHeight", navigationBarHeight)
        writableMap.putInt("screenHeight", realScreenHeight)
        writableMap.putInt("displayHeight", displayScreenHeight)
        writableMap.putBoolean("hasNavigationBar", hasNavigationBar)
        writableMap.putString("buildBrand", Build.BRAND)
        callback.invoke(writableMap)
    }

    @ReactMethod
    fun updateBeautyWhite(value: Float) {
        LogUtils.i(TAG, "Hello=====" + value)
    }

    @ReactMethod
    fun updateBlurLevel(value: Float) {
    }

    @ReactMethod
    fun updateCheekThinner(value: Float) {
    }

    @ReactMethod
    fun updateEyeBigger(value: Float) {
    }

    @ReactMethod
    fun updateBeautyTeeth(value: Float) {
    }

    @ReactMethod
    fun updateMouthShapeLevel(value: Float) {
    }

    @ReactMethod
    fun updateThinNoseLevel(value: Float) {
    }

    @ReactMethod
    fun updateBrightEye(value: Float) {
    }

    @ReactMethod
    fun updateRedLevel(value: Float) {
    }

    @ReactMethod
    fun updateChinLevel(value: Float) {
    }

    @ReactMethod
    fun updateForeheadLevel(value: Float) {
    }

    @ReactMethod
    fun setFilterLevel(value: Float) {
        LogUtils.d(TAG, "Filter设置了 值是$value")
    }

    @ReactMethod
    fun setFilterName(position: Int) {

    }

    override fun onHostResume() {
        LogUtils.d(TAG, "onHostResume")
    }

    override fun onHostPause() {
        LogUtils.d(TAG, "onHostPause")
    }

    override fun onHostDestroy() {
        LogUtils.d(TAG, "onHostDestroy")
    }

    /**
     * Tells JS the beauty handler is ready; uses !!, so the layout must exist when this listener
     * fires.
     */
    override fun onFUHandlerInitialized() {
        val mWritableMap: WritableMap = Arguments.createMap() //字典实例
        mApplicationContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(
                mFrameLayout!!.id,
                Consts.FU_HANDLER_INITIALIZE_EVENT,
                mWritableMap)
    }

    @ReactMethod
    fun setTimeCount(json: ReadableMap, isCountDown: Int) {

    }


    @ReactMethod
    fun showBeautyControllerView() {

    }

    @ReactMethod
    fun clearEffect() {

    }


    @ReactMethod
    fun acceptEnterRoom() {
        // Posted to the UI thread because it edits views; same steps as the all-granted path in
        // onRequestPermissionResult.
        currentActivity?.runOnUiThread {
            stopMediaPlayer()
            enterRoom(SDKAPPID, mUserId, mUserSig, mRoomNum)
            hideCancelButton()
            hideAcceptGroup()
            showHangupGroup()
        }
    }

    @ReactMethod
    fun playSoundWithName(ringName: String) {
        // Each call releases and replaces the stay-call player. It is prepared asynchronously and
        // stopped through stopMediaPlayer.
        stayCallMediaPlayer?.release()
        stayCallMediaPlayer = MediaPlayer()

        try {
            val descriptor = mApplicationContext.resources.openRawResourceFd(R.raw.video_ring_default)
            stayCallMediaPlayer?.reset()
            stayCallMediaPlayer?.setDataSource(descriptor.fileDescriptor,
                    descriptor.startOffset,
                    descriptor.length)
            descriptor.close()
            // prepareAsync returns at once, and PlaySoundPreparedListener receives the player once
            // it is ready.
            stayCallMediaPlayer?.prepareAsync()
            stayCallMediaPlayer?.setOnPreparedListener(PlaySoundPreparedListener)

        } catch (e: IOException) {
        }
    }

    @ReactMethod
    fun stopSound() {
        stopMediaPlayer()
    }

    @ReactMethod
    fun getVideoCaptureImage(photoName: String, callback: Callback) {
        // With no video layout the call is skipped and the callback is never invoked.
        trtcVideoLayout?.setOnShotPreview(photoName, callback)
    }

    @ReactMethod
    fun setVideoOutOfLine(isOutOfLine: Int) {
        // Acts only while the close-camera barrier is off, so it cannot override that barrier. 1
        // shows the sex barrier and any other value hides it, with isShowSexBarrier mirroring the
        // result; for example isShowBarrier false and 0 hides it and sets the flag false.
        LogUtils.d(TAG, "num=$isOutOfLine")
        if (!isShowBarrier) {
            if (isOutOfLine == 1) {
                trtcVideoLayout?.showBarrier(true, Consts.BARRIER_TYPE_SEX)
                isShowSexBarrier = true
            } else {
                trtcVideoLayout?.showBarrier(false, Consts.BARRIER_TYPE_SEX)
                isShowSexBarrier = false
            }
        }

    }

    @ReactMethod
    fun setPrivacyState(isPrivacyState: Boolean) {
        // Posted through the application context's current activity, not the stored MainActivity.
        mApplicationContext.currentActivity?.runOnUiThread(PrivacyStateRunnable(isPrivacyState))
    }

    @ReactMethod
    fun viewIsAttached(callback: Callback) {
        // Reports the shared isAttached flag; nothing in this class writes it.
        callback.invoke(isAttached)
    }

    @ReactMethod
    fun startVideo(map: ReadableMap, userSig: String?, callback: Callback) {
        // Stores the call identity from the JS map, then posts StartVideoRunnable with the
        // stay-call flag. targetUserId and userId must be present non-null strings or !! throws,
        // and a null userSig keeps the previous one. mediaType is only logged, and isStayCall goes
        // to the runnable rather than to the companion field.
        val iterator = map.entryIterator
        while (iterator.hasNext()) {
            val entry = iterator.next()
            LogUtils.d(TAG, "key= ${entry.key} and value = ${entry.value}" + "\n")
        }
        mTargetUserId = map.getString("targetUserId")!!
        mUserId = map.getString("userId")!!
        LogUtils.w(TAG, "userSig received=" + (userSig != null))
        if (userSig != null) {
            mUserSig = userSig
        }
        mRoomNum = map.getInt("roomId")
        dialType = map.getInt("dialType")
        val mediaType = map.getInt("mediaType")
        // dialType 0 gives isMyself true; any other value, including the reset value -1, gives
        // false.
        isMyself = dialType == 0
        val isStayCall = map.getBoolean("isStayCall")
        LogUtils.d(TAG, "userId=" + mUserId + ",roomI=" + mRoomNum + ",dialType=" + dialType + ",mediaType="
                + mediaType + ",isRandomVideo=" + isRandomVideo)

        mApplicationContext.currentActivity?.runOnUiThread(StartVideoRunnable(this, isStayCall))
    }

    /**
     * Holds the call state every instance shares; recoverValue resets most of it after hangRTC.
     */
    companion object {
        const val TRTC_VIEW = "TXCallView"
        private const val TAG = "TRTCViewModule"
        // 腾讯云 TRTC 应用的 SDKAppID
        private const val SDKAPPID = 0
        private const val SDKAPPID_DEV = 0
        private var imageView: ImageView? = null
        /**
         * Nulled by recoverValue after exitLocalRoom destroys the shared instance; every call on
         * it here uses ?. and does nothing once it is null.
         */
        internal var mTRTCCloud: TRTCCloud? = null

        private var mTRTCParams: TRTCCloudDef.TRTCParams? = null

        /**
         * enterRoom requires it non-null in video mode; hangRTC sets it to null, and the other
         * uses here are safe calls.
         */
        internal var trtcVideoLayout: TRTCVideoLayout? = null
        internal var isShowSexBarrier: Boolean = false
        /**
         * The single root view. Its id addresses every direct event, and it stays null after
         * hangRTC until createViewInstance builds another.
         */
        internal var mFrameLayout: FrameLayout? = null
        internal var mediaPlayer: MediaPlayer? = null  //声音player
        internal var stayCallMediaPlayer: MediaPlayer? = null  //声音player
        internal var mUserId = ""
        internal var mRoomNum = -1
        internal var mUserSig = ""
        /**
         * 0 marks the caller in startVideo; reset to -1.
         */
        private var dialType = -1
        private var localAudioEnable = true
        private var isSpeakerOn = true  //默认 扬声器按钮开启
        private var callMediaType = TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL
        /**
         * Starts true, so the first connected big-video tap takes the hide branch; recoverValue
         * leaves it unchanged.
         */
        private var isButtonShow = true  //默认 视频状态时的主动显示按钮
        internal var isShowBarrier = false
        internal var isMyself = false //是否为当前用户主动发起通话
        internal var isRandomVideo = false //是否为随机视频
        internal var isMale = false
        private var avatarPath = "" //头像路径
        /**
         * Code for this class's permission request; onRequestPermissionResult only logs results
         * carrying any other code.
         */
        private var REQ_PERMISSION_CODE = 0x1000
        private var nickname = ""  //用户名
        internal var isInConnected = false  //是否处于通话中
        /**
         * Set by createViewInstance; the builders dereference it with !!, so they need a view
         * instance first.
         */
        internal var mThemedReactContext: ThemedReactContext? = null
        private var tvConnectedStatus: TextView? = null
        private var textStatusLP: LinearLayout.LayoutParams? = null
        //启用视频聊天
        internal var isVideo = false
        private var mStreamID = ""
        /**
         * Set by createViewInstance. Calls through it use ?. and do nothing while it is null,
         * except checkPermission, which uses !!.
         */
        private var currentActivity: MainActivity? = null
        /**
         * Toggled by the blur button and sent by blurUser; reset to false.
         */
        internal var dimOn: Boolean = false
        internal var isCameraClose = true
        internal var mTargetUserId = ""

        private var isDev = false
        /**
         * Set by the isStayCall prop and read by initTRTCSDK to decide whether a callee enters at
         * once.
         */
        internal var isStayCall = false
        internal var isAttached = false
    }
}
