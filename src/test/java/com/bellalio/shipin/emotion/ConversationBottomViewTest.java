/*
 * Mounts the ConversationBottomViewManager view in MainActivity and drives its buttons, edit field
 * and sticker keyboard. It checks the drawables on the icons and the events the view sends to JS.
 * Before each test, mount loads the dongtu library, makes the bar the content view, closes the
 * panels and moves mark past every event sent so far, so events() returns only what the test
 * itself caused. Sticker and gif collections are checked through callback answers per userId;
 * drafts are checked through the RongCloud IM module.
 */
package com.bellalio.shipin.emotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellalio.shipin.MainActivity;
import com.bellalio.shipin.R;
import com.bellalio.shipin.rongyunapi.RongCloudIMModule;
import com.dongtu.store.widget.DTStoreEditView;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import io.rong.imlib.RongIMClient;

@RunWith(RobolectricTestRunner.class)
public class ConversationBottomViewTest {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ReactNativeHost host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
    /**
     * The manager is fetched as a native module so its methods can be called directly, while its
     * views come from createView.
     */
    ConversationBottomView module = (ConversationBottomView) host.getNativeModule("ConversationBottomViewManager");
    ViewGroup bar;
    DTStoreEditView edit;
    /**
     * Index into the context's sent-event log; events() reads from this index and then moves it to
     * the end.
     */
    int mark;

    @Before
    public void mount() {
        ((EmotionModule) host.getNativeModule("EmotionModule")).dongtuLoad();
        bar = (ViewGroup) host.createView("ConversationBottomViewManager");
        activity.setContentView(bar);
        edit = bar.findViewById(R.id.dt_editView);
        module.hideBottomPanel(); // the panel flags are static: start closed
        idle();
        mark = host.getReactContext().getSentEvents().size();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        bar.findViewById(id).performClick();
    }

    /** name of each event since mark, with its data; and moves the mark */
    List<String> events() {
        List<String> out = new ArrayList<>();
        // Every event must come from this bar; an event with another viewId fails the test.
        for (ReactContext.SentEvent e : host.getReactContext().getSentEvents().subList(mark, host.getReactContext().getSentEvents().size())) {
            assertEquals(bar.getId(), e.viewId);
            // The _Event suffix is dropped, and the data is printed through a TreeMap so keys
            // appear sorted and the strings compare the same way every time.
            out.add(e.name.replace("_Event", "") + new TreeMap<>(((ReadableMap) e.data).toHashMap()));
        }
        mark = host.getReactContext().getSentEvents().size();
        return out;
    }

    int icon(int id) {
        // Returns the resource id the icon's drawable was created from, which tells the colour and
        // gray variants apart.
        return shadowOf(((ImageView) bar.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    List<Object> answers = new ArrayList<>();
    /**
     * Keeps only the first argument of each callback call.
     */
    Callback add = a -> answers.add(a[0]);

    @Test
    public void sendButtonSendsTrimmedTextAndClearsField() {
        edit.setText("   ");
        // Drains the events caused by setText, so only the click's events are checked.
        events();
        click(R.id.iv_send);
        // Text that is only whitespace is neither sent nor cleared, and no event is sent.
        assertEquals("   ", edit.getText().toString());
        assertTrue(events().isEmpty());
        edit.setText("  hi there ");
        events();
        click(R.id.iv_send);
        // The event carries the text trimmed at both ends. The field is then emptied, and the send
        // icon goes back to gray.
        assertEquals("onSendMessage{content=hi there}", events().get(0));
        assertEquals("", edit.getText().toString());
        assertEquals(R.drawable.icon_send_gray, icon(R.id.iv_send));
    }

    @Test
    public void typingTurnsSendIconOnAndOffAndReportsLineHeights() {
        edit.setText("a");
        // Any text turns the send icon to its colour variant, and each change is reported as
        // onChangeText with empty data.
        assertEquals(R.drawable.icon_send_color, icon(R.id.iv_send));
        assertTrue(events().contains("onChangeText{}"));
        edit.setText("");
        assertEquals(R.drawable.icon_send_gray, icon(R.id.iv_send));
        idle();
        assertEquals(edit.getMinHeight(), edit.getHeight()); // one line is the baseline
        // typed key by key and erased, a layout pass after each key: each change of lines is told
        // by how the field's height really changed
        List<String> told = new ArrayList<>();
        List<String> real = new ArrayList<>();
        String typed = "Hi\nthere\npal";
        // i runs from 1 to twice the length. In the first half each pass types one more character,
        // and in the second half each pass erases one. before holds the height from the previous
        // pass.
        for (int i = 1, before = edit.getHeight(); i <= 2 * typed.length(); i++, before = edit.getHeight()) {
            edit.setText(typed.substring(0, Math.min(i, 2 * typed.length() - i)));
            // Idling lets the layout pass run, so getHeight reflects the new text.
            idle();
            for (String e : events()) {
                if (e.contains("direction")) told.add(e);
            }
            if (edit.getHeight() != before) {
                // direction is true when the field grew, and variable is the change in pixels.
                real.add("onChangeText{direction=" + (edit.getHeight() > before) + ", variable=" + Math.abs(edit.getHeight() - before) + "}");
            }
        }
        // Three lines give two growths while typing and two shrinks while erasing, four changes in
        // all.
        assertEquals(4, real.size());
        // The reported events must match the real height changes in order, direction and size.
        assertEquals(real, told);
        assertEquals("{registrationName=onChangeText}", // the prop JS hears them on
                module.getExportedCustomDirectEventTypeConstants().get(Consts.TEXT_CHANGE_EVENT).toString());
    }

    @Test
    public void emojiAndGiftButtonsOpenAndCloseTheirPanels() {
        // Each icon shows its colour variant while its panel is open and the gray one when it is
        // closed.
        click(R.id.iv_emoji);
        assertEquals(R.drawable.icon_emoji_color, icon(R.id.iv_emoji));
        click(R.id.iv_emoji);
        assertEquals(R.drawable.icon_emoji_gray, icon(R.id.iv_emoji));
        click(R.id.iv_gift);
        assertEquals(R.drawable.icon_gift_color, icon(R.id.iv_gift));
        click(R.id.iv_emoji); // the sticker keyboard closes the gift panel
        assertEquals(R.drawable.icon_gift_gray, icon(R.id.iv_gift));
        click(R.id.iv_gift); // and the gift panel the sticker keyboard
        click(R.id.iv_gift);
        click(R.id.iv_emoji);
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // hideType is slow when a panel closes through its own button or because the other panel
        // opened. It is fast when the edit field is touched while the sticker keyboard is open.
        assertEquals("[onEmotionKeyboardShow{}, onEmotionKeyboardHide{hideType=slow}, onShowGiftPanel{},"
                + " onHideGiftPanel{}, onEmotionKeyboardShow{}, onEmotionKeyboardHide{hideType=slow}, onShowGiftPanel{},"
                + " onHideGiftPanel{}, onEmotionKeyboardShow{}, onEmotionKeyboardHide{hideType=fast}]",
                events().toString().replaceAll("onEditTextFocus\\{focusable=\\w+}, ", "")); // the gift panel drops focus
    }

    @Test
    public void hideBottomPanelAndClearFocusCloseWhatIsOpen() {
        // Requesting focus sends focusable=true, and opening the gift panel then takes focus away,
        // which explains the false that follows.
        edit.requestFocus();
        click(R.id.iv_gift);
        // hideBottomPanel closes whichever panel is open and sends that panel's hide event.
        module.hideBottomPanel();
        idle();
        click(R.id.iv_emoji);
        module.hideBottomPanel();
        edit.requestFocus();
        // clearFocus sends focusable=false.
        module.clearFocus();
        idle();
        assertEquals("[onEditTextFocus{focusable=true}, onEditTextFocus{focusable=false}, onShowGiftPanel{},"
                + " onHideGiftPanel{}, onEmotionKeyboardShow{}, onEmotionKeyboardHide{hideType=slow},"
                + " onEditTextFocus{focusable=true}, onEditTextFocus{focusable=false}]", events().toString());
        // The field stays focusable in touch mode after clearFocus, so a later tap can focus it
        // again.
        assertTrue(edit.isFocusableInTouchMode());
    }

    @Test
    public void voiceImageCallAndLocationButtonsSendTheirEvents() {
        click(R.id.iv_voice);
        assertEquals(R.drawable.icon_voice_color, icon(R.id.iv_voice));
        // The voice button turns its icon to colour and sends onSendVoice. restoreRecordButton
        // restores the gray icon and sends no event.
        module.restoreRecordButton();
        assertEquals(R.drawable.icon_voice_gray, icon(R.id.iv_voice));
        click(R.id.iv_image);
        click(R.id.iv_call);
        click(R.id.iv_location);
        // The image, call and location buttons each send their own event with empty data, in click
        // order.
        assertEquals("[onSendVoice{}, onShowImageModal{}, onShowCallModal{}, onSendLocation{}]", events().toString());
    }

    @Test
    public void collectionsAreKeptPerUserAndKeyboardSendsThemToJs() {
        // Collections are kept under the userId prop, so it is set before anything is collected.
        host.setProp("ConversationBottomViewManager", bar, "userId", "bar-1");
        module.collectSticker("s1", add);
        // Collecting the same sticker twice answers true and then false. The has-checks answer
        // with the strings Yes or No.
        module.collectSticker("s1", add);
        module.hasCollectSticker("s1", add);
        module.collectGif("g1", add);
        module.hasCollectGif("g1", add);
        ViewGroup keyboard = bar.findViewById(R.id.dt_keyboard);
        edit.setText("typed");
        events();
        // The keyboard's first child is the collected sticker and the second is the gif. Clicking
        // each sends it with null text and a gif size of 0, and the typed text is cleared.
        keyboard.getChildAt(0).performClick();
        keyboard.getChildAt(1).performClick();
        assertEquals("[onSendSticker{code=s1, text=null}, onSendGif{height=0, id=g1, image=null, text=null, width=0}]",
                events().toString());
        assertEquals("", edit.getText().toString());

        host.setProp("ConversationBottomViewManager", bar, "userId", "bar-2");
        // A user with no collections gets only the delete key.
        assertEquals(1, keyboard.getChildCount()); // only the delete key
        module.hasCollectSticker("s1", add);
        // For bar-2, s1 is reported as No, and removing it answers false.
        module.removeCollectSticker("s1", add);
        host.setProp("ConversationBottomViewManager", bar, "userId", "bar-1");
        // Back on bar-1, removing the sticker and the gif both answer true, after which the gif
        // reads No.
        module.removeCollectSticker("s1", add);
        module.removeCollectGif("g1", add);
        module.hasCollectGif("g1", add);
        // An empty gif id is refused with false.
        module.collectGif("", add);
        ((EmotionModule) host.getNativeModule("EmotionModule")).dongtuDestroy();
        // After dongtuDestroy, both has-checks answer unKnown.
        module.hasCollectSticker("s1", add);
        module.hasCollectGif("g1", add);
        assertEquals("[true, false, Yes, true, Yes, No, false, true, true, No, false, unKnown, unKnown]",
                answers.toString());
    }

    @Test
    public void draftIsSavedAndReadThroughIm() {
        RongCloudIMModule im = (RongCloudIMModule) host.getNativeModule("RongCloudIMManager");
        im.initSDK("app");
        // The IM SDK is initialised and then connected with a token issued for app and me.
        im.initServerConnect(RongIMClient.issueToken("app", "me"), add);
        edit.setText(" see you ");
        // The draft is saved for the target friend. Clearing the field then shows that
        // getTextMessageDraft puts it back.
        module.saveTextMessageDraft("friend");
        edit.setText("");
        module.getTextMessageDraft("friend");
        // The draft comes back trimmed at both ends.
        assertEquals("see you", edit.getText().toString());
    }
}
