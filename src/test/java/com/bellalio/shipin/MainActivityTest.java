package com.bellalio.shipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ReactNativeHost host = ((ReactApplication) activity.getApplication()).getReactNativeHost();

    @Test
    public void startRegistersEveryModuleAndViewManager() {
        assertSame(activity, host.getReactContext().getCurrentActivity());
        assertEquals(Arrays.asList("ReactImageManager", "TXCallView", "SvgaPlayer", "EmotionEditView",
                "EmotionMessageView", "EmotionGifView", "ConversationBottomViewManager", "BeautyVideoPreviewView",
                "PreviewVideoView", "PagPlayer", "EmotionManager"), new ArrayList<>(host.getViewManagers().keySet()));
        assertEquals(Arrays.asList("RongCloudIMManager", "ReactImageManager", "RNManager", "TalkingDataGAManager",
                "RNUPYunFormUploader", "MainModule", "TXCallView", "EmotionEditView", "EmotionMessageView",
                "EmotionGifView", "ConversationBottomViewManager", "BeautyVideoPreviewView", "PreviewVideoView",
                "EmotionModule"), new ArrayList<>(host.getNativeModules().keySet()));
    }

    @Test
    public void permissionResultReachesTheCallScreen() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        ViewGroup callView = (ViewGroup) host.createView("TXCallView");
        activity.onRequestPermissionsResult(0x1000, new String[]{"a", "b"}, new int[]{0, -1});
        assertNull(callView.findViewWithTag("hangUpContainer"));
        activity.onRequestPermissionsResult(0x1000, new String[]{"a", "b"}, new int[]{0, 0});
        View hangUp = callView.findViewWithTag("hangUpContainer");
        assertTrue(hangUp != null && hangUp.getVisibility() == View.VISIBLE);
    }
}
