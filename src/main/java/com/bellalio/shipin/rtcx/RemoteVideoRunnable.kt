/*
 * A delayed form of the remote-video setup in RoomListener.onUserVideoAvailable, posted 500 ms
 * later when isRandomVideo and isMyself both hold. Unlike the immediate path, it first adds the
 * local camera view for mUserId. It then renders the remote user's stream in fill mode into the
 * layout's video view and shows the mini-window and switch-camera icons.
 */
package com.bellalio.shipin.rtcx

import android.graphics.Color
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloudDef

class RemoteVideoRunnable constructor(
  private var listener: RoomListener,
  private var userId: String
) : Runnable {

  override fun run() {
    TRTCViewModule.trtcVideoLayout?.addCameraView(
      TRTCViewModule.mUserId
    )
    TRTCViewModule.trtcVideoLayout
      ?.addTxVideo(userId)
    // Read after addTxVideo, and rendering starts into this view; with no layout it is null.
    val txCloudVideoView: TXCloudVideoView? =
      TRTCViewModule.trtcVideoLayout?.txCloudVideoView
    TRTCViewModule.mTRTCCloud?.setRemoteViewFillMode(
      userId,
      TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL
    )
    TRTCViewModule.mTRTCCloud
      ?.startRemoteView(userId, txCloudVideoView)
    // A null layout yields null rather than true, so no swap happens.
    if (TRTCViewModule.trtcVideoLayout
        ?.getCameraWindowStatus() == true
    ) TRTCViewModule.trtcVideoLayout?.switchVideoView()
    listener.module.showMiniWindowIcon(Color.WHITE)
    listener.module.showSwitchCameraIcon()
  }

}
