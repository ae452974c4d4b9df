/*
 * Starts a call. In video calls it first builds the video window and inserts it into
 * TRTCViewModule.mFrameLayout. It then initializes the TRTC SDK in every case and, when the flags
 * allow, prepares the call music. The new StartVideoLayout is stored in
 * TRTCViewModule.trtcVideoLayout, where RoomListener, RemoteVideoRunnable and the other runnables
 * read it. The module is registered for big-video clicks and FU handler initialization.
 */
package com.bellalio.shipin.rtcx

import android.media.AudioManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.bellalio.shipin.util.DeviceUtils
import com.bellalio.shipin.util.LogUtils

class StartVideoRunnable(
  val module: TRTCViewModule,
  val isStayCall: Boolean
) : Runnable {

  override fun run() {
    //添加视频布局
    if (TRTCViewModule.isVideo) {
      // Both mThemedReactContext and currentActivity must be set before a video call starts; if
      // either is null, this throws.
      val context = TRTCViewModule.mThemedReactContext!!
      val verticalLayout = LinearLayout(context)
      verticalLayout.layoutParams =
        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
      verticalLayout.orientation = LinearLayout.VERTICAL
      TRTCViewModule.trtcVideoLayout =
        StartVideoLayout(
          this,
          module.mApplicationContext.currentActivity!!
        )

      //添加最大的窗口
      val screenWidth: Int = DeviceUtils.getScreenWidth(module.mApplicationContext)
      val screenHeight: Int = DeviceUtils.getRealScreenHeight(module.mApplicationContext)
      // Full screen width and one pixel less than the real height; for example, a 1080 by 2340
      // screen gives 1080 by 2339.
      val layoutParams = RelativeLayout.LayoutParams(screenWidth, screenHeight - 1)
      TRTCViewModule.trtcVideoLayout?.layoutParams =
        layoutParams
      // Add empty views in order to center the video window
      val emptyTop = module.generateMiniLayout()
      val emptyBottom = module.generateMiniLayout()
      verticalLayout.addView(emptyTop)
      verticalLayout.addView(TRTCViewModule.trtcVideoLayout)
      verticalLayout.addView(emptyBottom)
      TRTCViewModule.mFrameLayout?.addView(verticalLayout)
      TRTCViewModule.mFrameLayout
        ?.bringChildToFront(TRTCViewModule.trtcVideoLayout) //提到最前

      //设置回调
      TRTCViewModule.trtcVideoLayout
        ?.setOnBigVideoClickListener(module)
      TRTCViewModule.trtcVideoLayout
        ?.setOnFUHandlerInitializedListener(module)

      //开始创建视频通话
    }
    // Runs for audio calls too, and in video calls only after the layout and its listeners exist.
    module.initTRTCSDK()

    //播放音乐
    if ((!TRTCViewModule.isRandomVideo || !TRTCViewModule.isMyself) && !isStayCall) {
      if (TRTCViewModule.mediaPlayer != null) {
          TRTCViewModule.mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
          try {
            LogUtils.e("TRTCViewModule","播放音乐")
            // Preparation is asynchronous, and MainPlayerPreparedListener starts playback when it
            // finishes. Exceptions from these calls are printed, and the call continues without
            // music.
            TRTCViewModule.mediaPlayer
              ?.prepareAsync()
            TRTCViewModule.mediaPlayer?.setOnPreparedListener(
              MainPlayerPreparedListener
            )
          } catch (error: Exception) {
            error.printStackTrace()
          }
      } else {
        LogUtils.d("TRTCViewModule", "mediaPlayer is null")
      }
    }
  }

}
