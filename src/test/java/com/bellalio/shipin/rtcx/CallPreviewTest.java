/*
 * Robolectric tests of the two camera preview view managers and of MyRender. For each view
 * manager, `shown` creates the view, attaches it, checks that the camera preview runs and passes a
 * frame on to TRTCCloud, detaches the view, and returns the one event it sent to JS, so each test
 * only checks that event's name. The camera comes from TRTCCallTest's OpenedCamera shadow, which
 * keeps the last opened Camera so the test can feed it frames. The GL test replaces GLES20 and
 * GLUtils with recording shadows that append, in call order, to one static list.
 */
package com.bellalio.shipin.rtcx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.bellalio.shipin.MainActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext.SentEvent;
import com.tencent.trtc.TRTCCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** The camera preview views ("PreviewVideoView", "BeautyVideoPreviewView") and MyRender. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TRTCCallTest.OpenedCamera.class)
public class CallPreviewTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ReactNativeHost host = ((ReactApplication) activity.getApplication()).getReactNativeHost();

    /**
     * Runs attach, one frame, then detach, and returns the only event sent; the view must have
     * sent it to its own id by the time it is detached.
     */
    private SentEvent shown(String manager) {
        TRTCVideoLayout preview = (TRTCVideoLayout) host.createView(manager);
        activity.setContentView(preview);
        ViewGroup local = preview.getTxLocalVideoView();
        assertSame(preview, local.getParent());
        assertTrue(local.getChildAt(0) instanceof TextureView);
        Camera camera = TRTCCallTest.OpenedCamera.last;
        assertTrue(shadowOf(camera).isPreviewing());
        // 640 * 480 * 3 / 2 = 460800 bytes, the size of one 640x480 YUV 4:2:0 preview frame at 1.5
        // bytes per pixel.
        byte[] data = new byte[640 * 480 * 3 / 2];
        shadowOf(camera).invokePreviewCallback(data);
        // assertSame checks that TRTC got this very array, not a copy.
        assertSame(data, TRTCCloud.sharedInstance(activity).getLastSentFrame().data);
        // Replacing the content view detaches the preview, and detaching has to release the
        // camera.
        activity.setContentView(new View(activity));
        assertTrue(shadowOf(camera).isReleased());
        List<SentEvent> sent = host.getReactContext().getSentEvents();
        assertEquals(1, sent.size());
        assertEquals(preview.getId(), sent.get(0).viewId);
        return sent.get(0);
    }

    @Test
    public void previewVideoViewShowsTheCameraAndTellsItIsAttached() {
        assertEquals("onPreviewVideoAttach_Event", shown("PreviewVideoView").name);
    }

    @Test
    public void beautyVideoPreviewViewShowsTheCameraAndTellsTheRenderStarted() {
        assertEquals("onFUHandlerInitialized_Event", shown("BeautyVideoPreviewView").name);
    }

    /** Records the GL calls that show what is drawn. */
    @Implements(GLES20.class)
    public static class RecordingGLES20 extends ShadowGLES20 {
        /**
         * Filled by both recording shadows in the order the calls happen; the draw test expects
         * bind, upload, bind, draw.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void glBindTexture(int target, int texture) {
            calls.add("bind " + texture);
        }

        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            // Stores only whether the mode is a triangle strip, plus the vertex count, so "draw
            // true 4" means a four-vertex strip.
            calls.add("draw " + (mode == GLES20.GL_TRIANGLE_STRIP) + " " + count);
        }
    }

    @Implements(GLUtils.class)
    public static class RecordingGLUtils {
        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            // Writes to the GLES20 shadow's list so that the upload keeps its place between the
            // two bind calls.
            RecordingGLES20.calls.add("upload " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
    }

    @Test
    @Config(shadows = {RecordingGLES20.class, RecordingGLUtils.class})
    public void myRenderDrawsTheBitmapTexture() {
        // The asserted calls arrive through the static GLES20 and GLUtils shadows, so gl only
        // needs to be a proxy whose every method returns null.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (p, m, a) -> null);
        MyRender render = new MyRender(activity);
        // Runs the lifecycle in the order a GLSurfaceView uses: created, then sized to 720x1280,
        // then one frame drawn.
        render.onSurfaceCreated(gl, new EGLConfig() { });
        render.onSurfaceChanged(gl, 720, 1280);
        render.onDrawFrame(gl);
        List<String> calls = RecordingGLES20.calls;
        assertEquals(4, calls.size());
        assertEquals("upload 60x130", calls.get(1));
        // Entry 0 is the bind made when the texture was created and entry 2 is the bind before
        // drawing, so both must name the same texture id.
        assertEquals(calls.get(0), calls.get(2)); // the uploaded texture is the one drawn
        assertEquals("draw true 4", calls.get(3));
    }
}
