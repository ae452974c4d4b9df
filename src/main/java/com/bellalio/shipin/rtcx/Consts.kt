/*
 * Holds compile-time string keys for UI callbacks, event channels, button identifiers, button
 * containers and barrier types, plus two integer SDK app ID values. Most callbacks come in pairs:
 * an ON_ constant holding the callback name and a matching _EVENT constant holding a separate
 * event string, so the two must not be swapped. Being const val members of an object, each value
 * is inlined where it is used, so changing one needs every user rebuilt.
 */
package com.bellalio.shipin.rtcx

object Consts {
    // 按钮 UI 事件
    const val ON_MINI_ICON_CLICK = "onZoomAction"
    const val MINI_ICON_CLICK_EVENT = "onMiniIconClick_event"
    const val ON_BUTTONS_HIDDEN = "onButtonsHidden"
    const val HIDE_BUTTONS_EVENT = "onButtonsHidden_Event"
    const val ON_BLUR_SWITCH = "onBlurSwitch"
    const val BLUR_SWITCH_EVENT = "onBlurSWitch_Event"
    /**
     * The PAG finish and repeat constants keep the same callback and event split, but their event
     * strings end in _pag instead of _Event.
     */
    const val PAG_ON_FINISHED = "onFinished"
    const val PAG_ON_REPEAT = "onRepeat"
    const val PAG_ON_FINISHED_EVENT = "onFinished_event_pag"
    const val PAG_ON_REPEAT_EVENT = "onRepeat_event_pag"

    // FU 相关 UI 事件
    const val ON_FU_HANDLER_INITIALIZE = "onFUHandlerInitialized"
    const val FU_HANDLER_INITIALIZE_EVENT = "onFUHandlerInitialized_Event"
    const val ON_PREVIEW_VIDEO_VIEW_ATTACH = "onPreviewVideoAttach"
    const val PREVIEW_VIDEO_VIEW_ATTACH_EVENT = "onPreviewVideoAttach_Event"

    // 通话相关 UI 事件
    const val ON_CALL_ENTER = "onCallEnter"
    const val ENTER_ROOM_EVENT = "onEnterRoom_EVENT"
    const val ENTER_ROOM_ERROR_EVENT = "onEnterRoomError_EVENT"
    const val ON_CALL_ERROR = "onCallError"
    const val ON_CALL_ACCEPT = "onCallAccept"
    const val ACCEPT_EVENT = "onCallAccept_Event"
    const val ON_CALL_REFUSE = "onCallRefuse"
    const val REFUSE_EVENT = "onCallRefuse_Event"
    const val ON_CALL_CANCEL = "onCallCancel"
    const val CANCEL_EVENT = "onCallCancel_Event"
    const val ON_CALL_CONNECTED = "onCallConnected"
    const val CONNECTED_EVENT = "onCallConnected_Event"
    const val ON_CALL_DISCONNECTED = "onCallDisconnected"
    const val DISCONNECTED_EVENT = "onCallDisconnected_Event"
    const val ON_CALL_END = "onCallEnd"
    const val END_EVENT = "onCallEnd_Event"

    // 按钮点击事件定义
    const val ACCEPT = "acceptButton"
    const val REFUSE = "refuseButton"
    const val SWITCH_CAMERA = "switchCameraButton"
    const val SPEAKER = "speakerButton"
    const val MUTE = "muteButton"
    const val MINI_ICON = "miniIconButton"
    const val CANCEL = "cancelButton"
    const val HANG_UP = "hangUpButton"
    const val BLUR = "BlurButton"

    // sdkAppId
    const val SDK_APPID_Dev = 0  // 开发环境
    const val SDK_APPID = 0

    // 障碍物编码
    const val BARRIER_TYPE_SEX = "barrierTypeSex"

    // 障碍物编码
    const val BARRIER_TYPE_CLOSE_CAMERA = "barrierTypeCloseCamera"

    // 按钮容器
    const val CONTAINER_ACCEPT = "acceptContainer"
    const val CONTAINER_HANG_UP = "hangUpContainer"
    const val CONTAINER_CANCEL = "cancelContainer"
    const val CONTAINER_AVATAR = "avatarContainer"

}
