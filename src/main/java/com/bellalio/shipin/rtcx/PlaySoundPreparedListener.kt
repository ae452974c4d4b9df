/*
 * A prepared callback that starts TRTCViewModule.stayCallMediaPlayer. It is the counterpart of
 * MainPlayerPreparedListener for this second player.
 */
package com.bellalio.shipin.rtcx

import android.media.MediaPlayer

object PlaySoundPreparedListener : MediaPlayer.OnPreparedListener {

  override fun onPrepared(player: MediaPlayer?) {
    TRTCViewModule.stayCallMediaPlayer?.start()
    TRTCViewModule.stayCallMediaPlayer?.isLooping
  }

}
