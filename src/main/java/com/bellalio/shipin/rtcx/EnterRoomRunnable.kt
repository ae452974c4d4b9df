/*
 * Reports room entry as successful through the listener's module. RoomListener posts it 500 ms
 * after a positive entry result in video calls.
 */
package com.bellalio.shipin.rtcx

class EnterRoomRunnable constructor(private var listener: RoomListener) : Runnable {

  override fun run() {
    listener.module.enterRoomSuccessEvent(true)
  }

}
