// Stand-in for the TRTC SDK's TRTCCloud (Tencent real-time audio/video cloud), whose native engine,
// devices and servers can't be had on the JVM. Plain: it keeps the params and states it is given,
// answers enterRoom (onEnterRoom with the elapsed time, or onError for params it can't accept) and
// exitRoom (onExitRoom) through the listener on the main thread, and relays custom video frames to
// the local render listener. The remote side's events are the listener's to receive.
package com.tencent.trtc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TRTCCloud {
    private static final int ERR_USER_ID_INVALID = -1001;
    private static final int ERR_ROOM_ID_INVALID = -1002;

    private static TRTCCloud sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener mListener;
    private TRTCCloudDef.TRTCParams mParams;
    private int mAppScene = -1;
    private boolean mLocalAudio;
    private boolean mAllRemoteAudioMuted;
    private final Set<String> mMutedUsers = new HashSet<>();
    private int mAudioRoute = TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;
    private final Map<String, TXCloudVideoView> mRemoteViews = new HashMap<>();
    private TRTCCloudListener.TRTCVideoRenderListener mLocalRenderListener;
    private TRTCCloudDef.TRTCVideoFrame mLastSentFrame;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        sInstance = null;
    }

    /** The SDK's own log to the console: this stand-in writes none. */
    public static void setConsoleEnabled(boolean enabled) {
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int appScene) {
        final long start = SystemClock.elapsedRealtime();
        final int errCode;
        final String errMsg;
        if (params == null || params.userId == null || params.userId.isEmpty()) {
            errCode = ERR_USER_ID_INVALID;
            errMsg = "userId is empty";
        } else if (params.roomId < 1) {
            errCode = ERR_ROOM_ID_INVALID;
            errMsg = "roomId " + params.roomId + " is below 1";
        } else {
            errCode = 0;
            errMsg = null;
            mParams = params;
            mAppScene = appScene;
        }
        mMainHandler.post(() -> {
            if (mListener == null) {
                return;
            }
            if (errCode != 0) {
                mListener.onError(errCode, errMsg, new Bundle());
            } else {
                mListener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
            }
        });
    }

    public void exitRoom() {
        mParams = null;
        mAppScene = -1;
        mMainHandler.post(() -> {
            if (mListener != null) {
                mListener.onExitRoom(0);
            }
        });
    }

    // Device, encoder and display settings: nothing to apply without a device or a renderer; custom
    // frames are taken through sendCustomVideoData whether or not custom capture was enabled.

    public void setSystemVolumeType(int type) {
    }

    public void enableAudioEarMonitoring(boolean enable) {
    }

    public void enableCustomVideoCapture(boolean enable) {
    }

    public void setLocalViewFillMode(int mode) {
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
    }

    public void setRemoteViewFillMode(String userId, int mode) {
    }

    public void startLocalAudio() {
        mLocalAudio = true;
    }

    public void stopLocalAudio() {
        mLocalAudio = false;
    }

    public void muteAllRemoteAudio(boolean mute) {
        mAllRemoteAudioMuted = mute;
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        if (mute) {
            mMutedUsers.add(userId);
        } else {
            mMutedUsers.remove(userId);
        }
    }

    public void setAudioRoute(int route) {
        mAudioRoute = route;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        mRemoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        mRemoteViews.remove(userId);
    }

    public void stopAllRemoteView() {
        mRemoteViews.clear();
    }

    public void setLocalVideoRenderListener(int pixelFormat, int bufferType,
                                            TRTCCloudListener.TRTCVideoRenderListener listener) {
        mLocalRenderListener = listener;
    }

    /** A frame of the app's own capture: kept, and handed as it is to the local render listener. */
    public void sendCustomVideoData(TRTCCloudDef.TRTCVideoFrame frame) {
        mLastSentFrame = frame;
        if (mLocalRenderListener != null) {
            String userId = mParams != null ? mParams.userId : "";
            mLocalRenderListener.onRenderVideoFrame(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, frame);
        }
    }

    // What it was given, for whoever checks

    public TRTCCloudListener getListener() {
        return mListener;
    }

    /** The params of the room it is in, or null when out of any room. */
    public TRTCCloudDef.TRTCParams getRoomParams() {
        return mParams;
    }

    public int getAppScene() {
        return mAppScene;
    }

    public boolean isLocalAudioStarted() {
        return mLocalAudio;
    }

    public boolean isRemoteAudioMuted(String userId) {
        return mAllRemoteAudioMuted || mMutedUsers.contains(userId);
    }

    public int getAudioRoute() {
        return mAudioRoute;
    }

    public TXCloudVideoView getRemoteView(String userId) {
        return mRemoteViews.get(userId);
    }

    public TRTCCloudDef.TRTCVideoFrame getLastSentFrame() {
        return mLastSentFrame;
    }
}
