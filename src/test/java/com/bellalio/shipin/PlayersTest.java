/*
 * Creates React Native views through the host and drives them by setting props, then advances the
 * main looper and reads each view's events from the React context's log. Covers the repeat and
 * finish events of the PAG and SVGA players, ReactImageManager's label views, and
 * TalkingDataGAManager passing an event to TalkingDataGA.
 */
package com.bellalio.shipin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalio.shipin.rongyunapi.ReactImageManager;
import com.bellalio.shipin.tool.TalkingDataGAManager;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.views.view.ReactViewGroup;
import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    final ReactNativeHost host = ((ReactApplication) activity.getApplication()).getReactNativeHost();

    List<String> eventsAfter(long ms, View v) {
        // Advances the main looper by ms so that timed playback runs. It then returns every event
        // this view has sent so far, not only the new ones, so later checks count events
        // cumulatively.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        List<String> names = new ArrayList<>();
        for (ReactContext.SentEvent e : host.getReactContext().getSentEvents()) {
            // Events are matched by view id, so other views' events never mix in.
            if (e.viewId == v.getId()) names.add(e.name);
        }
        return names;
    }

    @Test
    public void pagPlaysItsLoopsAndAnswersPlay() {
        View v = host.createView("PagPlayer");
        // Two loops produce one repeat event between them and one finish event at the end.
        host.setProp("PagPlayer", v, "loops", 2);
        host.setProp("PagPlayer", v, "source", "gifts/heart.pag"); // missing: plays nothing
        host.setProp("PagPlayer", v, "source", "test.pag"); // each event once, whatever came before
        // Setting the source starts playback without a play prop. Within a second the repeat event
        // has arrived but the finish has not.
        assertEquals(Arrays.asList("onRepeat_event_pag"), eventsAfter(1000, v));
        host.setProp("PagPlayer", v, "play", true);
        // Within a second after play is set to true, the finish event has been sent as well.
        assertEquals(Arrays.asList("onRepeat_event_pag", "onFinished_event_pag"), eventsAfter(1000, v));
        host.setProp("PagPlayer", v, "play", true);
        // Playing again after the finish adds exactly one event within a second.
        assertEquals(3, eventsAfter(1000, v).size());
        host.setProp("PagPlayer", v, "play", false);
        // Setting play to false stops playback: five more seconds add no event.
        assertEquals(3, eventsAfter(5000, v).size());

        View missing = host.createView("PagPlayer");
        host.setProp("PagPlayer", missing, "source", "none.pag");
        host.setProp("PagPlayer", missing, "play", true);
        // A missing asset sends no events, even when told to play.
        assertEquals(Arrays.asList(), eventsAfter(5000, missing));
    }

    @Test
    public void svgaParsesItsTimingAndPlaysItsLoops() {
        View v = host.createView("SvgaPlayer");
        host.setProp("SvgaPlayer", v, "loops", 2);
        host.setProp("SvgaPlayer", v, "source", "test.svga");
        // SVGA also starts when the source is set. The repeat arrives within half a second and the
        // finish within the following five seconds.
        assertEquals(Arrays.asList("onRepeat_event_svga"), eventsAfter(500, v));
        assertEquals(Arrays.asList("onRepeat_event_svga", "onFinished_event_svga"), eventsAfter(5000, v));

        View missing = host.createView("SvgaPlayer");
        host.setProp("SvgaPlayer", missing, "source", "none.svga");
        // A missing SVGA file sends nothing.
        assertEquals(Arrays.asList(), eventsAfter(5000, missing));
    }

    static String label(LinearLayout l, int i) {
        TextView t = (TextView) l.getChildAt(i);
        // Describes a child TextView as its text plus its background colour in hex. For example,
        // Color.BLUE prints as ff0000ff.
        return t.getText() + " " + Integer.toHexString(((ColorDrawable) t.getBackground()).getColor());
    }

    @Test
    public void testImageAddsTheRedLabelToTheLastViewAndLaysItOut() {
        LinearLayout first = (LinearLayout) host.createView("ReactImageManager");
        LinearLayout last = (LinearLayout) host.createView("ReactImageManager");
        ReactViewGroup root = new ReactViewGroup(activity); // mounted; JS lays its views out
        root.addView(first);
        root.addView(last);
        activity.setContentView(root);
        // The last view is measured and laid out by hand at 300 by 200, so the label added later
        // has a laid-out parent.
        last.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        last.layout(0, 0, 300, 200);
        // Each new view starts with one blue label.
        assertEquals("some how " + Integer.toHexString(Color.BLUE), label(last, 0));
        ReactImageManager manager = (ReactImageManager) host.getNativeModule("ReactImageManager");
        // The main looper is idled before the check, so the label is expected to be added on the
        // main thread.
        manager.testImage();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the view created last gets the red label; the first view keeps its single child.
        assertEquals(1, first.getChildCount());
        assertEquals("I'm lp text " + Integer.toHexString(Color.RED), label(last, 1));
        // The red label is laid out at 200 by 200 inside the 300 by 200 view.
        assertEquals("200x200", last.getChildAt(1).getWidth() + "x" + last.getChildAt(1).getHeight());
        host.getReactContext().setCurrentActivity(null); // no activity, then no view: nothing to add to
        manager.testImage();
        // With the static linearLayout cleared, testImage adds nothing even though an activity is
        // present again. The last view still has two children.
        ReactImageManager.linearLayout = null;
        host.getReactContext().setCurrentActivity(activity);
        manager.testImage();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, last.getChildCount());
    }

    @Test
    public void talkingDataGetsTheEventWithItsParameters() {
        ((TalkingDataGAManager) host.getNativeModule("TalkingDataGAManager")).onEvent("level_up", JavaOnlyMap.of("level", 3));
        // getEvents records each event name with its parameter map. The last entry must be
        // level_up with level 3.
        List<Map.Entry<String, Map<String, Object>>> told = TalkingDataGA.getEvents();
        assertEquals(new AbstractMap.SimpleEntry<>("level_up", Collections.singletonMap("level", 3)), told.get(told.size() - 1));
    }
}
