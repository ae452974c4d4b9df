/*
 * Robolectric tests that drive the sticker and GIF modules and view managers through the React
 * Native host of a fully set-up MainActivity, looking each one up by its JS name. Callbacks store
 * their first argument in `answers`, so each assertion reads the replies in the order the calls
 * were made. `events` renders the events recorded for one view so regexes can match them.
 * `gifFile` writes real image files for the `loadImage` props. The modules share store state:
 * whether the store is loaded and which user is set. One module's `dongtuLoad`, `dongtuDestroy` or
 * `setUserInfo` therefore changes what another module's collect and has-collected calls answer, so
 * the order of calls in each test matters.
 */
package com.bellalio.shipin.emotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellalio.shipin.MainActivity;
import com.bellalio.shipin.util.DeviceUtils;
import com.dongtu.sdk.widget.DTImageView;
import com.dongtu.store.widget.DTStoreEditView;
import com.dongtu.store.widget.DTStoreKeyboard;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class EmotionViewsTest {
    /**
     * JUnit builds a new test instance per test, so every test gets its own set-up MainActivity,
     * and the host and modules below come from that activity's application.
     */
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ReactNativeHost host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
    EmotionModule module = (EmotionModule) host.getNativeModule("EmotionModule");
    /**
     * The collect and has-collected calls live on the module registered as
     * ConversationBottomViewManager, cast here to ConversationBottomView.
     */
    ConversationBottomView store = (ConversationBottomView) host.getNativeModule("ConversationBottomViewManager");
    List<Object> answers = new ArrayList<>();
    /**
     * Keeps only the first argument of each callback call, in call order.
     */
    Callback add = a -> answers.add(a[0]);

    /**
     * Returns the events sent for this view's id as one string. Each event is its name followed by
     * its payload copied into a TreeMap, so keys print alphabetically and the regexes in the tests
     * can rely on a fixed layout.
     */
    String events(View view) {
        List<String> out = new ArrayList<>();
        for (ReactContext.SentEvent e : host.getReactContext().getSentEvents()) {
            if (e.viewId == view.getId()) out.add(e.name + new TreeMap<>(((ReadableMap) e.data).toHashMap()));
        }
        return out.toString();
    }

    /**
     * Writes a 20x10 ARGB bitmap as a full-quality PNG into the cache dir under the given name and
     * returns its absolute path, which the `loadImage` JSON then points at.
     */
    String gifFile(String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Replies in order: false (store destroyed, user set), true (loaded, mod-1 collects s), "No"
     * (mod-2 has not collected s), "unKnown" (no user id). This shows that collections are per
     * user and that a destroyed store refuses to collect.
     */
    @Test
    public void emotionModuleSetsUserAndLoadsAndDestroysTheStore() {
        // Destroying first makes the first collect run against an unloaded store, even though
        // `setUserInfo` has already run.
        module.dongtuDestroy();
        module.setUserInfo("mod-1", "Ann", 1);
        store.collectSticker("s", add);
        module.dongtuLoad();
        store.collectSticker("s", add);
        module.setUserInfo("mod-2", "Bob", 1);
        store.hasCollectSticker("s", add);
        // With a null id the store cannot answer yes or no, so `hasCollectSticker` replies
        // "unKnown".
        module.setUserInfo(null, null, 1);
        store.hasCollectSticker("s", add);
        assertEquals("[false, true, No, unKnown]", answers.toString());
    }

    @Test
    public void emotionManagerKeyboardSendsStickersAndGifsToJs() throws Exception {
        EmotionManager manager = (EmotionManager) host.getNativeModule("EmotionManager"); // JS's way in
        // `setKeyboard` fills this view with the collected items in collection order: child 0 is
        // sticker s9 and child 1 is GIF g9, clicked below.
        DTStoreKeyboard keyboard = (DTStoreKeyboard) host.createView("EmotionManager");
        manager.dongtuDestroy();
        manager.setKeyboard(); // loads the store and shows the keyboard
        module.dongtuLoad(); // JS may load it again once the keyboard is up
        module.setUserInfo("kb-1", "Cy", 2);
        store.collectSticker("s9", add);
        // Setting `loadImage` on a GIF view makes g9 known with its image, size and text, so
        // `collectGif("g9")` can succeed next.
        host.setProp("EmotionGifView", host.createView("EmotionGifView"), "loadImage",
                "{\"image\":\"" + gifFile("dance.png") + "\",\"id\":\"g9\",\"text\":\"dance\",\"width\":40,\"height\":20}");
        store.collectGif("g9", add);
        module.setUserInfo("kb-2", "Di", 2);
        // Gender 1 is logged as MALE, so the last DongtuStore line reads "id=kb-1 name=Cy
        // gender=MALE" after the detour through kb-2.
        manager.setUserInfo("kb-1", "Cy", 1); // the keyboard shows kb-1's collection again
        List<ShadowLog.LogItem> told = ShadowLog.getLogsForTag("DongtuStore");
        // The log text doubles as the failure message, so a mismatch shows what was logged.
        assertTrue(told.get(told.size() - 1).msg, told.get(told.size() - 1).msg.contains("id=kb-1 name=Cy gender=MALE"));
        keyboard.getChildAt(0).performClick();
        keyboard.getChildAt(1).performClick();
        // Both payloads carry text=null even though g9 was given "dance". The image is matched by
        // a regex because `gifFile` returns a full cache path.
        assertTrue(events(keyboard), events(keyboard).matches(
                "\\[onSendSticker_Event\\{code=s9, text=null}, onSendGif_Event\\{height=20, id=g9, image=/.*dance.png, text=null, width=40}]"));
        // Destroying through the manager empties the keyboard, and `hasCollectGif` answers
        // "unKnown" until the store is loaded again.
        manager.dongtuDestroy();
        assertEquals(0, keyboard.getChildCount());
        store.hasCollectGif("g9", add);
        manager.dongtuLoad();
        store.hasCollectGif("g9", add);
        // Replies: true (collect s9), true (collect g9), "unKnown" (destroyed), "Yes" (reloaded).
        // g9 is still in kb-1's collection after destroy and reload.
        assertEquals("[true, true, unKnown, Yes]", answers.toString());
    }

    @Test
    public void editViewSendsTextAndSearchedGifsToJs() throws Exception {
        module.dongtuLoad();
        DTStoreEditView edit = (DTStoreEditView) host.createView("EmotionEditView");
        EmotionEditView manager = (EmotionEditView) host.getNativeModule("EmotionEditView");
        // Puts the edit view into the activity at 300x100 px before any text is typed.
        activity.setContentView(edit, new FrameLayout.LayoutParams(300, 100));
        // Registers GIF c1 with empty text, which becomes the one result in the search popup.
        host.setProp("EmotionGifView", host.createView("EmotionGifView"), "loadImage",
                "{\"image\":\"" + gifFile("cat.png") + "\",\"id\":\"c1\",\"text\":\"\",\"width\":30,\"height\":30}");
        // Text with "CAT" among other words opens no popup. The whole text "CAT" on the next line
        // does.
        edit.setText("hello CAT");
        assertNull(shadowOf(activity.getApplication()).getLatestPopupWindow());
        edit.setText("CAT");
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
        assertTrue(!popup.isShowing());
        Thread modules = new Thread(manager::clearText); // JS calls come on the native modules thread
        modules.start();
        modules.join();
        assertEquals("CAT", edit.getText().toString()); // the UI thread clears it
        // Running the main looper executes the posted clear, which also fires an `onChangeText`
        // with an empty value.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", edit.getText().toString());
        // Four events in order: one `onChangeText` per `setText`, the search GIF (text=null
        // although c1's text was empty), then the empty `onChangeText` from the clear.
        assertTrue(events(edit), events(edit).matches("\\[onChangeText_Event\\{value=hello CAT}, onChangeText_Event\\{value=CAT},"
                + " onSendSearchGif_Event\\{height=30, id=c1, image=/.*cat.png, text=null, width=30}, onChangeText_Event\\{value=}]"));
        // `clearFocus` also posts to the main thread. After idling, the last EmotionManager log
        // line starts with "bottom=".
        manager.clearFocus();
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EmotionManager");
        assertTrue(logs.get(logs.size() - 1).msg.startsWith("bottom="));
    }

    @Test
    public void gifViewLoadsThePictureOfItsJsonAndNothingWithoutAKey() throws Exception {
        module.dongtuLoad();
        DTImageView none = (DTImageView) host.createView("EmotionGifView");
        host.setProp("EmotionGifView", none, "loadImage", "{\"image\":\"a.gif\",\"id\":\"x\",\"width\":40,\"height\":20}");
        DTImageView gif = (DTImageView) host.createView("EmotionGifView");
        host.setProp("EmotionGifView", gif, "loadImage",
                "{\"image\":\"" + gifFile("g.png") + "\",\"id\":\"y\",\"text\":\"\",\"width\":40,\"height\":20}");
        // Polls at most 500 rounds of 10 ms sleep plus 50 ms of main-looper time, stopping as soon
        // as a drawable arrives. That bounds the real wait to about 5 s.
        for (int i = 0; i < 500 && gif.getDrawable() == null; i++) {
            Thread.sleep(10); // Picasso decodes on its own threads and hands the picture back in batches
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(gif.getDrawable());
        // Width 40 and height 20 are copied as given from the JSON into the layout params.
        assertEquals(40, gif.getLayoutParams().width);
        assertEquals(20, gif.getLayoutParams().height);
        assertNull(none.getLayoutParams());
    }

    @Test
    public void messageViewShowsStickerAt100dpAndText() throws Exception {
        module.dongtuLoad();
        TextView message = (TextView) host.createView("EmotionMessageView");
        EmotionMessageView manager = (EmotionMessageView) host.getNativeModule("EmotionMessageView");
        host.setProp("EmotionMessageView", message, "code", "st-1");
        // Converted through `DeviceUtils` so the expected pixels follow the screen density
        // Robolectric uses.
        int dp100 = DeviceUtils.dip2px(activity, 100F);
        assertEquals("st-1 " + dp100, message.getText() + " " + message.getLayoutParams().width);
        manager.showText("hi");
        // `showText` switches the width to WRAP_CONTENT. `showSticker` below goes back to 100 dp,
        // checked there through the height.
        assertEquals("hi " + ViewGroup.LayoutParams.WRAP_CONTENT, message.getText() + " " + message.getLayoutParams().width);
        manager.showSticker("st-2");
        assertEquals("st-2 " + dp100, message.getText() + " " + message.getLayoutParams().height);
        // loadImage hands the GIF to the store at 100 dp wide, keeping its proportions
        String wide = gifFile("wide.png");
        // A 200x100 GIF scaled to 100 dp wide keeps its 2:1 ratio, so the height becomes 100 dp *
        // 100 / 200 = dp100 / 2 with integer division, as asserted below.
        manager.loadImage(wide, "w1", 200, 100);
        // An empty name still gives a user id, so `collectGif` can store w1 for msg-1.
        module.setUserInfo("msg-1", "", 1);
        store.collectGif("w1", add);
        DTStoreKeyboard keyboard = (DTStoreKeyboard) host.createView("EmotionManager");
        ((EmotionManager) host.getNativeModule("EmotionManager")).setKeyboard();
        // w1 is the only collected item, so the keyboard's first child sends it. The event string
        // must match exactly, including the unchanged file path.
        keyboard.getChildAt(0).performClick();
        assertEquals("[onSendGif_Event{height=" + dp100 / 2 + ", id=w1, image=" + wide + ", text=null, width="
                + dp100 + "}]", events(keyboard));
    }
}
