/*
 * Starts MainActivity under Robolectric and checks three things on its React Native host: the
 * activity is the current one, the view managers are registered by name in the expected order, and
 * so are the native modules.
 */
package com.bellalio.shipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Field initialisers run once per test, so each test gets a freshly set-up activity and its
     * application's host.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ReactNativeHost host = ((ReactApplication) activity.getApplication()).getReactNativeHost();

    @Test
    public void startRegistersEveryModuleAndViewManager() {
        assertSame(activity, host.getReactContext().getCurrentActivity());
        // The names are compared as ordered lists, so the order of registration matters as well as
        // membership.
        assertEquals(Arrays.asList("ReactImageManager", "TXCallView", "SvgaPlayer", "EmotionEditView",
                "EmotionMessageView", "EmotionGifView", "ConversationBottomViewManager", "BeautyVideoPreviewView",
                "PreviewVideoView", "PagPlayer", "EmotionManager"), new ArrayList<>(host.getViewManagers().keySet()));
        // Most view manager names appear here again, but SvgaPlayer and PagPlayer do not. Adding
        // or moving a module means updating both its name and its position in this list.
        assertEquals(Arrays.asList("RongCloudIMManager", "ReactImageManager", "RNManager", "TalkingDataGAManager",
                "RNUPYunFormUploader", "MainModule", "TXCallView", "EmotionEditView", "EmotionMessageView",
                "EmotionGifView", "ConversationBottomViewManager", "BeautyVideoPreviewView", "PreviewVideoView",
                "EmotionModule", "EmotionManager"), new ArrayList<>(host.getNativeModules().keySet()));
    }
}
