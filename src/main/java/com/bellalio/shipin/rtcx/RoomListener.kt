/*
 * Receives TRTC room callbacks and turns them into call state and UI changes on the given module,
 * reading and writing the shared flags on TRTCViewModule's companion. Room entry stops the call
 * music when isMyself is false and reports success or failure. Callbacks for remote users, video
 * and audio are filtered by mTargetUserId, so only the target user, or any user when none is set,
 * can connect the call, fill the video view or end it. The connection is announced once, guarded
 * by isInConnected, which the target's departure resets before hangRTC runs.
 */
package com.bellalio.shipin.rtcx

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import com.bellalio.shipin.rtcx.TRTCViewModule.Companion.isInConnected
import com.bellalio.shipin.rtcx.TRTCViewModule.Companion.isMyself
import com.bellalio.shipin.rtcx.TRTCViewModule.Companion.isRandomVideo
import com.bellalio.shipin.rtcx.TRTCViewModule.Companion.isVideo
import com.bellalio.shipin.rtcx.TRTCViewModule.Companion.mTRTCCloud
import com.bellalio.shipin.rtcx.TRTCViewModule.Companion.mTargetUserId
import com.bellalio.shipin.rtcx.TRTCViewModule.Companion.trtcVideoLayout
import com.bellalio.shipin.util.LogUtils
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener

class RoomListener(public val module: TRTCViewModule) : TRTCCloudListener() {

  /**
   * Any SDK error is handled as a failed entry: the error text goes to the module, the accept,
   * cancel and hang-up controls are hidden, and hangRTC tears the call down.
   */
  override fun onError(errCode: Int, errMsg: String, extraInfo: Bundle) {
    LogUtils.d("TRTCViewModule", "进入房间失败 errorCode=$errCode,errorMsg=$errMsg")
    module.onEnterRoomError("errorCode=$errCode,errorMsg=$errMsg")
    module.hideAcceptGroup()
    module.hideCancelButton()
    module.hideHangupGroup()
    module.hangRTC()
  }

  //进房成功之后
  override fun onEnterRoom(result: Long) {
    super.onEnterRoom(result)
    LogUtils.i("TRTCViewModule", "进房成功")
    if (!isMyself) {
      module.stopMediaPlayer() //关闭呼叫音乐
    }
    // A positive result counts as success, and zero or a negative value is reported as failure.
    // Example: result 320 in a video call posts EnterRoomRunnable, and the module hears true 500
    // ms later.
    if (result > 0) {
      if (isVideo) { //视频通话延迟500ms再通知进房成功
        // Handler() binds to the calling thread's Looper, so this callback must arrive on a thread
        // that has one.
        Handler().postDelayed(EnterRoomRunnable(this), 500)
      } else {
        module.enterRoomSuccessEvent(true)
      }
    } else {
      module.enterRoomSuccessEvent(false)
    }
  }

  override fun onExitRoom(reason: Int) {
    super.onExitRoom(reason)
    LogUtils.d("TRTCViewModule", "退出房间，原因是$reason")
  }

  override fun onRemoteUserEnterRoom(userId: String) {
    super.onRemoteUserEnterRoom(userId)
    LogUtils.d("TRTCViewModule", "userID进来了$userId")
    // When mTargetUserId is set and differs from the arriving user, that user is muted and
    // ignored, and the call music keeps playing.
    if (mTargetUserId != "" && mTargetUserId != userId) {
      mTRTCCloud?.muteRemoteAudio(userId, true)
      return
    }
    module.stopMediaPlayer() //关闭呼叫音乐
    // When isMyself is true, the cancel and accept controls are swapped for the hang-up group once
    // the target joins.
    if (isMyself) {
      module.hideCancelButton()
      module.hideAcceptGroup()
      module.showHangupGroup()
    }
  }

  override fun onRemoteUserLeaveRoom(userId: String, reason: Int) {
    super.onRemoteUserLeaveRoom(userId, reason)
    LogUtils.d("TRTCViewModule", "onRemoteUserLeaveRoom:userId=$userId,reasion=$reason")
    LogUtils.d("TRTCViewModule", "targetUserID=$mTargetUserId, userid=$userId")
    // Only the target leaving, or any user when no target is set, ends the call.
    if (mTargetUserId != "" && mTargetUserId != userId) return
    // Reset first, so a later video or audio callback would announce the connection again.
    isInConnected = false
    module.onCallDisconnected(13)
    module.hideVideoOrAudioWindowAsEnd()
    module.hideHangupGroup()
    module.hangRTC()
  }

  override fun onUserVideoAvailable(userId: String, available: Boolean) {
    super.onUserVideoAvailable(userId, available)
    LogUtils.d("TRTCViewModule", "mTargetUserID=$mTargetUserId,userId =$userId")
    if (mTargetUserId != "" && mTargetUserId != userId) {
      mTRTCCloud?.muteRemoteAudio(userId, true)
      return
    }
    // The first available video announces the connection, and isInConnected keeps repeats from
    // announcing it again.
    if (available) {
      if (!isInConnected) { //通话中
        module.onCallConnected("已接通")
        isInConnected = true
      }
      // When both isRandomVideo and isMyself hold, view setup waits 500 ms in RemoteVideoRunnable.
      // Every other case builds the remote view at once.
      if (isRandomVideo && isMyself) {
        Handler().postDelayed(RemoteVideoRunnable(this, userId), 500)
      } else {
        if (!isInConnected) { //通话中
          module.onCallConnected("已接通")
          isInConnected = true
        }
        trtcVideoLayout?.addTxVideo(userId)
        val txCloudVideoView = trtcVideoLayout?.txCloudVideoView
        mTRTCCloud?.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL)
        mTRTCCloud?.startRemoteView(userId, txCloudVideoView)
        val cameraWindowStatus = trtcVideoLayout?.getCameraWindowStatus()
        if (cameraWindowStatus == true) {
          trtcVideoLayout?.switchVideoView()
        }
        module.showMiniWindowIcon(Color.WHITE)
        module.showSwitchCameraIcon()
      }
    } else {
      // Lost video removes the user's view and stops rendering, but the call stays up.
      trtcVideoLayout?.removeTxVideo(userId)
      mTRTCCloud?.stopRemoteView(userId)
    }
  }

  override fun onUserAudioAvailable(userId: String, available: Boolean) {
    super.onUserAudioAvailable(userId, available)
    LogUtils.d("TRTCViewModule", "onUserAudioAvailable==available=>$available")
    LogUtils.d(
      "TRTCViewModule",
      " audio =mTargetUserID=" + mTargetUserId + ",userId =" + userId
    )
    // In video calls this callback only logs, because both the filter and the connection step
    // require isVideo to be false.
    if (!isVideo && mTargetUserId != "" && mTargetUserId != userId) {
      mTRTCCloud?.muteRemoteAudio(userId, true)
      return
    }
    if (!isVideo && available) {
      if (!isInConnected) {
        module.onCallConnected("已接通") //已接通
        isInConnected = true
      }
      // Audio calls show the mini-window icon in gray, while video calls use white.
      module.showMiniWindowIcon(Color.GRAY)
    }
  }

  override fun onFirstVideoFrame(userId: String?, streamType: Int, width: Int, height: Int) {
    LogUtils.d("TRTCViewModule", "userId=$userId,streamType=$streamType,width=$width,height=$height")
  }

  override fun onFirstAudioFrame(userId: String) {
  }

  override fun onNetworkQuality(
    localQuality: TRTCCloudDef.TRTCQuality,
    remoteQuality: ArrayList<TRTCCloudDef.TRTCQuality>
  ) {
  }

}
