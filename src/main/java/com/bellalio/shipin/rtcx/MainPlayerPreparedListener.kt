/*
 * A prepared callback that starts the shared TRTCViewModule.mediaPlayer. StartVideoRunnable
 * registers it on that player right after calling prepareAsync.
 */
package com.bellalio.shipin.rtcx

import android.media.MediaPlayer

object MainPlayerPreparedListener : MediaPlayer.OnPreparedListener {

  //准备完成后开始播放呼叫音乐
  override fun onPrepared(player: MediaPlayer?) {
    TRTCViewModule.mediaPlayer?.start()
    TRTCViewModule.mediaPlayer?.isLooping
  }

}
