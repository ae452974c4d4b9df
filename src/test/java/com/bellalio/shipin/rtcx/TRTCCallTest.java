/*
 * Robolectric tests of the "TXCallView" call screen. The view manager builds the view,
 * TRTCViewModule receives the calls JS would make, and calls on the TRTCCloud listener play the
 * remote user "bob" or others. `startCall` puts a fresh view on screen, sets its props and calls
 * startVideo. Helpers then read back what happened: events sent to JS (sliced from a mark by
 * `since`), views found by tag, drawable ids, and the camera frames TRTC received. The tests cover
 * outgoing and incoming calls, stay-call permissions, in-call buttons, frame blanking, each way a
 * call can end, screen queries and image upload.
 */
package com.bellalio.shipin.rtcx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellalio.shipin.MainActivity;
import com.bellalio.shipin.R;
import com.bellalio.shipin.util.DeviceUtils;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext.SentEvent;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The call screen ("TXCallView") as JS drives it, on the TRTC stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TRTCCallTest.OpenedCamera.class)
public class TRTCCallTest {
    /** Keeps the camera the app opened, to hand it preview frames. */
    @Implements(Camera.class)
    public static class OpenedCamera extends ShadowCamera {
        /**
         * Set on each Camera.open(id) and read by frame() and by CallPreviewTest to push preview
         * data into the camera the app holds.
         */
        static Camera last;

        @Implementation
        protected static Camera open(int id) {
            // Delegates to ShadowCamera.open so the usual shadow state, such as the last opened
            // camera id, is still kept.
            return last = ShadowCamera.open(id);
        }
    }

    /**
     * The order matters: stayCallAsks compares the request against this list and indexes its grant
     * results the same way, so index 1 is CAMERA.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE};
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ReactNativeHost host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
    private final ReactApplicationContext ctx = host.getReactContext();
    private final TRTCViewModule module = (TRTCViewModule) host.getNativeModule("TXCallView");
    /**
     * Each MediaPlayer the app creates, in creation order; get(0) is the first call's ringtone and
     * the last entry is the newest player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ViewGroup view;

    @Before
    public void setUp() {
        // Every data source reports a 1000 ms duration and no preparation delay, so players
        // prepare and play without real media files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        module.hangRTC(); // a call another test left
    }

    /**
     * dialType 0 calls out (cancelButton shown) and 1 calls in (accept and refuse shown);
     * mediaType follows video as 1 or 0. idle(0) runs the main-looper tasks already due, so
     * ringing and any room entry have happened before the test goes on.
     */
    private void startCall(boolean video, int dialType, boolean stayCall, int roomId) {
        activity.setContentView(new View(activity)); // JS closed the last call window
        view = (ViewGroup) host.createView("TXCallView");
        activity.setContentView(view);
        host.setProp("TXCallView", view, "isTypeVideo", video);
        host.setProp("TXCallView", view, "isStayCall", stayCall);
        module.startVideo(JavaOnlyMap.of("targetUserId", "bob", "userId", "me", "roomId", roomId, "dialType", dialType,
                "mediaType", video ? 1 : 0, "isStayCall", stayCall), "sig", args -> { });
        idle(0);
    }

    /**
     * The callee entering and then turning on video is what sends onCallConnected_Event in
     * callOutRings.
     */
    private void connectedVideoCall() {
        startCall(true, 0, false, 7);
        listener().onRemoteUserEnterRoom("bob");
        listener().onUserVideoAvailable("bob", true);
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due by then.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private TRTCCloud cloud() {
        return TRTCCloud.sharedInstance(ctx);
    }

    private TRTCCloudListener listener() {
        return cloud().getListener();
    }

    /** The events sent to JS from the mark on, each as name + data, "@id" when not to the call view. */
    private String since(int mark) {
        List<String> names = new ArrayList<>();
        for (SentEvent e : ctx.getSentEvents().subList(mark, ctx.getSentEvents().size())) {
            // viewId -1 marks an event that goes to no view; events to the call view get no
            // suffix; data is appended through its toString, as in "{isEnterRoomSuccess=true}".
            names.add(e.name + (e.viewId == -1 || e.viewId == view.getId() ? "" : "@" + e.viewId) + e.data);
        }
        return String.join(", ", names);
    }

    private Object last(String key) {
        List<SentEvent> sent = ctx.getSentEvents();
        // Reads key from the newest event's data map; it throws if that data is not a ReadableMap.
        return ((ReadableMap) sent.get(sent.size() - 1).data).toHashMap().get(key);
    }

    private View tagged(String tag) {
        return view.findViewWithTag(tag);
    }

    private void tap(String tag) {
        tagged(tag).performClick();
    }

    private int icon(String tag) {
        // Returns the resource id the ImageView's current drawable was built from, so it can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) tagged(tag)).getDrawable()).getCreatedFromResId();
    }

    private static void touch(View v) {
        // A down and an up at (5,5), 10 ms apart, so the tap goes through touch handling instead
        // of performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** A camera frame of one byte value; returns what reached TRTC. */
    private byte[] frame(int value) {
        byte[] data = new byte[640 * 480 * 3 / 2];
        // Filling with one value lets a test tell a passed-through frame (first byte 7) from a
        // blanked one (first byte 0).
        Arrays.fill(data, (byte) value);
        shadowOf(OpenedCamera.last).invokePreviewCallback(data);
        // Returns the array TRTC last received, which differs from data when the app replaced the
        // frame.
        return cloud().getLastSentFrame().data;
    }

    @Test
    public void callOutRingsEntersAndConnects() {
        startCall(true, 0, false, 7);
        assertTrue(players.get(0).isPlaying());
        assertNotNull(tagged("cancelButton"));
        assertEquals("me", cloud().getRoomParams().userId);
        assertEquals(TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL, cloud().getAppScene());
        // An outgoing video call first sends these two events, so since(2) below sees only the
        // room entry and since(3) only the connection.
        assertEquals("attachWindow{attached=true}, onFUHandlerInitialized_Event{}", since(0));
        idle(500); // a video call tells JS 500 ms after entering
        assertEquals("onEnterRoom_EVENT{isEnterRoomSuccess=true}", since(2));
        listener().onRemoteUserEnterRoom("eve"); // not the callee: muted, and nothing else
        listener().onRemoteUserLeaveRoom("eve", 0);
        assertTrue(cloud().isRemoteAudioMuted("eve"));
        assertTrue(players.get(0).isPlaying());
        assertNotNull(tagged("cancelButton"));
        listener().onRemoteUserEnterRoom("bob");
        assertFalse(players.get(0).isPlaying());
        assertNull(tagged("cancelContainer"));
        assertEquals(View.VISIBLE, tagged("hangUpContainer").getVisibility());
        listener().onUserVideoAvailable("bob", true);
        // The call counts as connected only after the callee has entered and has video.
        assertEquals("onCallConnected_Event{connectedMsg=已接通}", since(3));
        assertNotNull(tagged("miniIconButton"));
        assertNotNull(tagged("switchCameraButton"));
    }

    @Test
    public void audioCallConnectsOnAudioMutesAndSwitchesSpeaker() {
        startCall(false, 0, false, 7);
        assertEquals(TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL, cloud().getAppScene());
        // An audio call sends no attach or render-start events, so the room entry is event 0.
        assertEquals("onEnterRoom_EVENT{isEnterRoomSuccess=true}", since(0));
        listener().onRemoteUserEnterRoom("bob");
        listener().onUserAudioAvailable("bob", true);
        assertEquals("onCallConnected_Event{connectedMsg=已接通}", since(1));
        tap("muteButton");
        assertFalse(cloud().isLocalAudioStarted());
        assertEquals(R.drawable.ic_mute_active, icon("muteButton"));
        tap("muteButton");
        assertTrue(cloud().isLocalAudioStarted());
        assertEquals(R.drawable.ic_mute_normal, icon("muteButton"));
        tap("speakerButton");
        // The first tap moves the route to the earpiece, so a call starts on the speaker.
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE, cloud().getAudioRoute());
        assertEquals(R.drawable.ic_speaker_normal, icon("speakerButton"));
        tap("speakerButton");
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER, cloud().getAudioRoute());
        assertEquals(R.drawable.ic_speaker_active, icon("speakerButton"));
    }

    @Test
    public void callInAcceptedByButtonThenAcceptEnterRoom() {
        startCall(true, 1, false, 7);
        assertTrue(players.get(0).isPlaying());
        assertNotNull(tagged("refuseButton"));
        assertNull(cloud().getRoomParams());
        tap("acceptButton");
        // Accepting by button only tells JS; the room is entered after JS calls acceptEnterRoom,
        // which then sends the render and enter events.
        assertEquals("attachWindow{attached=true}, onCallAccept_Event{}", since(0));
        module.acceptEnterRoom();
        idle(500);
        assertFalse(players.get(0).isPlaying());
        assertEquals(7, cloud().getRoomParams().roomId);
        assertNull(tagged("acceptContainer"));
        assertNotNull(tagged("hangUpContainer"));
        assertEquals("onFUHandlerInitialized_Event{}, onEnterRoom_EVENT{isEnterRoomSuccess=true}", since(2));
    }

    @Test
    public void callInAcceptedByCallAcceptOrRefused() {
        startCall(false, 1, false, 7);
        // callAccept enters the room straight away, with no round trip through JS.
        module.callAccept();
        idle(0);
        assertFalse(players.get(0).isPlaying());
        assertEquals("onEnterRoom_EVENT{isEnterRoomSuccess=true}", since(0));
        module.hangRTC();
        startCall(false, 1, false, 7);
        tap("refuseButton");
        assertFalse(players.get(1).isPlaying());
        module.callRefuse();
        // The refuse button and callRefuse each send their own onCallRefuse_Event, and neither
        // enters a room.
        assertEquals("onCallRefuse_Event{}, onCallRefuse_Event{}", since(1));
        assertNull(cloud().getRoomParams());
    }

    @Test
    public void stayCallEntersAtOnceWithThePermissions() {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        startCall(true, 1, true, 7);
        assertFalse(players.get(0).isPlaying());
        assertEquals(7, cloud().getRoomParams().roomId);
        assertNotNull(tagged("hangUpContainer"));
        assertNull(tagged("acceptContainer"));
    }

    @Test
    public void stayCallAsksAndEntersWhenAllAreGranted() {
        shadowOf(activity.getApplication()).denyPermissions(PERMISSIONS);
        startCall(true, 1, true, 7);
        assertNull(cloud().getRoomParams());
        assertNotNull(tagged("acceptContainer"));
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(asked.requestedPermissions));
        // -1 (denied) for CAMERA keeps the call out of the room; new int[4] is all 0, meaning
        // granted, and the call then enters.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, -1, 0, 0});
        assertNull(cloud().getRoomParams());
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[4]);
        assertEquals(7, cloud().getRoomParams().roomId);
        assertNull(tagged("acceptContainer"));
        assertNotNull(tagged("hangUpContainer"));
    }

    @Test
    public void inCallBlurMiniWindowSwitchCameraAndButtonsHidden() {
        // Camera 0 keeps the default back facing and camera 1 faces front; the call opens the
        // front camera, id 1.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        connectedVideoCall();
        int mark = ctx.getSentEvents().size();
        tap("BlurButton");
        assertEquals(R.drawable.ic_dim_on, icon("BlurButton"));
        tap("miniIconButton");
        assertEquals("onBlurSWitch_Event{isFromMale=false, isSwitchOn=true}, onMiniIconClick_event{}", since(mark));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // Robolectric's SystemClock.sleep advances the simulated clock; a switch shortly after the
        // previous one is dropped, while 600 ms later one goes through.
        SystemClock.sleep(1000);
        tap("switchCameraButton");
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        tap("switchCameraButton"); // too soon: dropped
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        SystemClock.sleep(600);
        tap("switchCameraButton");
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        touch(cloud().getRemoteView("bob")); // the big video
        // Reads the start state from the last event instead of assuming it, then checks that the
        // next touch flips both the flag and the controls.
        boolean shown = (Boolean) last("isShow");
        assertEquals(shown ? View.VISIBLE : View.GONE, tagged("hangUpContainer").getVisibility());
        assertEquals(shown ? View.VISIBLE : View.GONE, tagged("switchCameraButton").getVisibility());
        touch(cloud().getRemoteView("bob"));
        assertEquals(!shown, last("isShow"));
        assertEquals(shown ? View.GONE : View.VISIBLE, tagged("hangUpContainer").getVisibility());
    }

    @Test
    public void remoteVideoSwapBlurBarriersAndVideoOff() {
        connectedVideoCall();
        View remote = cloud().getRemoteView("bob");
        TRTCVideoLayout layout = (TRTCVideoLayout) remote.getParent();
        assertNull(layout.findViewWithTag("placeholderImage"));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, remote.getLayoutParams().width);
        touch(layout.getTxLocalVideoView()); // the small window: swapped
        // Touching the small local window swaps the two videos, so the remote one shrinks from
        // MATCH_PARENT to width 300.
        assertEquals(300, remote.getLayoutParams().width);
        module.switchBlur(true, false);
        // switchBlur(true, false) adds a view tagged placeholderImageDim to the layout, and
        // switchBlur(false, false) removes it.
        assertNotNull(layout.findViewWithTag("placeholderImageDim"));
        module.switchBlur(false, false);
        assertNull(layout.findViewWithTag("placeholderImageDim"));

        assertEquals(7, frame(7)[0]);
        module.setPrivacyState(true); // camera off: black frames
        module.setVideoOutOfLine(0); // ignored while the camera is off
        assertEquals(0, frame(7)[0]);
        module.setPrivacyState(false);
        assertEquals(7, frame(7)[0]);
        module.setVideoOutOfLine(1);
        byte[] sent = frame(7);
        // An out-of-line frame starts with 0 and ends with 128, while a privacy frame is only
        // checked for its leading 0.
        assertEquals(0, sent[0]);
        assertEquals((byte) 128, sent[sent.length - 1]);
        module.setVideoOutOfLine(0);
        assertEquals(7, frame(7)[0]);
        module.setVideoOutOfLine(1); // out of line, then privacy on and off: one barrier at a time
        module.setPrivacyState(true);
        module.setPrivacyState(false);
        assertEquals(0, frame(7)[0]);
        module.setVideoOutOfLine(0);
        assertEquals(7, frame(7)[0]);

        // A distinct String equal to "bob" makes the app match the user by value, not by
        // reference.
        listener().onUserVideoAvailable(new String("bob"), false);
        // Video going off takes the remote view out of the layout and the cloud and shows
        // placeholderImage instead.
        assertNull(remote.getParent());
        assertNull(cloud().getRemoteView("bob"));
        assertNotNull(layout.findViewWithTag("placeholderImage"));
        listener().onUserVideoAvailable("bob", true); // on again: back in the layout
        assertSame(layout, cloud().getRemoteView("bob").getParent());
        assertNull(layout.findViewWithTag("placeholderImage"));
    }

    @Test
    public void everyEndingTellsJsLeavesTheRoomAndResets() {
        // One entry per ending, indexed by i in the loop below; the hang-up button and the remote
        // user leaving each send onCallEnd_Event twice.
        String[] told = {"onCallCancel_Event{}, onCallEnd_Event{}",
                "onCallDisconnected_Event{disconnectedMsg=3}, onCallEnd_Event{}, onCallEnd_Event{}",
                "onCallDisconnected_Event{disconnectedMsg=5}, onCallEnd_Event{}",
                "onCallDisconnected_Event{disconnectedMsg=22}, onCallEnd_Event{}",
                "onCallCancel_Event{}, onCallEnd_Event{}",
                "onCallDisconnected_Event{disconnectedMsg=13}, onCallEnd_Event{}, onCallEnd_Event{}",
                "onEnterRoomError_EVENT{errMsg=errorCode=-1,errorMsg=lost}, onCallEnd_Event{}"};
        for (int i = 0; i < told.length; i++) {
            // Case 0 stays ringing so that cancelButton exists; the other cases start from a
            // connected video call.
            if (i == 0) startCall(true, 0, false, 7);
            else connectedVideoCall();
            // Kept from before the ending, because ending replaces the shared instance, as
            // assertNotSame checks.
            TRTCCloud cloud = cloud();
            int mark = ctx.getSentEvents().size();
            if (i == 0) tap("cancelButton");
            if (i == 1) tap("hangUpButton");
            if (i == 2) module.hangup(5);
            if (i == 3) module.exitRoom();
            if (i == 4) module.callCancel();
            if (i == 5) listener().onRemoteUserLeaveRoom("bob", 0);
            if (i == 6) listener().onError(-1, "lost", new android.os.Bundle());
            idle(0);
            assertEquals(told[i], since(mark));
            assertNull(cloud.getRoomParams());
            assertFalse(cloud.isLocalAudioStarted());
            assertNull(cloud.getRemoteView("bob"));
            assertNotSame(cloud, cloud());
            assertEquals(0, view.getChildCount());
            assertFalse(players.get(players.size() - 1).isPlaying());
        }
        int mark = ctx.getSentEvents().size();
        module.hangup(0); // the view is gone already
        // Once the call view is gone, hangup sends only hideWindow.
        assertEquals("hideWindow{}", since(mark));
    }

    @Test
    public void screenHeightsAttachmentAndSounds() {
        List<Object> got = new ArrayList<>();
        module.getScreenHeight(args -> got.add(args[0]));
        module.getDisplayHeight(args -> got.add(args[0]));
        module.getXHeight(args -> got.add(((ReadableMap) args[0]).toHashMap()));
        assertEquals(DeviceUtils.getRealScreenHeight(ctx), got.get(0));
        assertEquals(DeviceUtils.getScreenHeight(ctx), got.get(1));
        java.util.Map<?, ?> x = (java.util.Map<?, ?>) got.get(2);
        assertEquals(got.get(0), x.get("screenHeight"));
        assertEquals(got.get(1), x.get("displayHeight"));
        assertEquals(DeviceUtils.hasNavigationBar(ctx), x.get("hasNavigationBar"));
        // The navigation bar height must be positive, whether or not hasNavigationBar is true.
        assertTrue((Integer) x.get("navigationBarHeight") > 0);

        startCall(false, 1, false, 7);
        module.viewIsAttached(args -> got.add(args[0]));
        activity.setContentView(new View(activity));
        module.viewIsAttached(args -> got.add(args[0]));
        // Indices 3 and 4 follow the three height results: true while the call view is shown,
        // false after it was replaced.
        assertEquals(Arrays.asList(true, false), got.subList(3, 5));
        // Detaching the call view hangs up, which clears the TRTC listener.
        assertNull(cloud().getListener()); // detached: hung up

        module.playSoundWithName("stay");
        idle(0);
        // playSoundWithName creates a new player, so it is the last one recorded.
        MediaPlayer stay = players.get(players.size() - 1);
        assertTrue(stay.isPlaying());
        module.stopSound();
        assertFalse(stay.isPlaying());
    }

    @Test
    public void videoCaptureImageIsUploadedAndItsUrlCalledBack() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File stored = tmp.newFolder();
        // upyun.dir names the local folder the upload writes into; a successful upload lands under
        // stored/your-bucket plus the given path.
        System.setProperty("upyun.dir", stored.getPath());
        try {
            startCall(true, 0, false, 7);
            List<Object> urls = new ArrayList<>();
            // The capture uses the next camera frame, so frame(7) supplies it and idle(0) runs the
            // upload and the callback, which gets the path on success and "" on failure.
            module.getVideoCaptureImage("/shots/me.jpg", args -> urls.add(args[0]));
            frame(7);
            idle(0);
            assertTrue(new File(stored, "your-bucket/shots/me.jpg").length() > 0);
            System.setProperty("upyun.dir", tmp.newFile().getPath()); // no folder there: the upload fails
            module.getVideoCaptureImage("/shots/again.jpg", args -> urls.add(args[0]));
            frame(7);
            idle(0);
            assertEquals(Arrays.asList("/shots/me.jpg", ""), urls);
        } finally {
            // Cleared in finally so the property does not carry over into other tests in the same
            // JVM.
            System.clearProperty("upyun.dir");
        }
    }
}
