/*
 * Builds PhotoAdapter pages inside a plain FrameLayout and tests them through their PhotoView. The
 * progress view must hide once the picture loads or fails. Taps and long presses must reach the
 * adapter's click listener. The starting and double-tap scales must follow the h and w query
 * values in the url and the screen width given to the adapter. The touch helpers send MotionEvents
 * straight to the view and advance the paused main looper so that gesture timeouts pass.
 */
package com.bellalio.shipin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bellalio.shipin.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotoAdapterTest {
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    final FrameLayout pager = new FrameLayout(activity);
    final List<String> clicks = new ArrayList<>();

    View page(String url, int screenWidth) {
        // The list holds two urls and the page at position 1 is built, so every click report is
        // expected to say 1.
        PhotoAdapter adapter = new PhotoAdapter(activity, Arrays.asList("x", url), screenWidth);
        adapter.setOnPhotoClickListener(new PhotoAdapter.OnPhotoClickListener() {
            public void onPhotoClick(int position) { clicks.add("click " + position); }
            public void onPhotoLongClick(int position) { clicks.add("long " + position); }
        });
        // instantiateItem builds the page and also returns it as the pager object, which
        // isViewFromObject must accept.
        View page = (View) adapter.instantiateItem(pager, 1);
        assertTrue(adapter.isViewFromObject(page, page));
        return page;
    }

    /** The height the picture is shown at in a 100 x 100 view (what the scale makes of it). */
    static float shown(PhotoView v, Drawable d) {
        // Passing null keeps the drawable the page already holds.
        if (d != null) v.setImageDrawable(d);
        v.layout(0, 0, 100, 100);
        // Maps the drawable's own bounds through the view's current matrix, so the result is the
        // picture's height times the scale being applied.
        RectF r = new RectF(0, 0, v.getDrawable().getIntrinsicWidth(), v.getDrawable().getIntrinsicHeight());
        v.getImageMatrix().mapRect(r);
        return Math.round(r.height());
    }

    static void touch(View v, int action, float x, long downTime) {
        // Every event is at y 50, the middle of the 100-pixel view. downTime ties each ACTION_UP
        // to its ACTION_DOWN.
        v.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, 50, 0));
    }

    static void tap(View v, float x) {
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, x, t);
        // Holding for 50 ms stays short of a long press. The 400 ms after lifting lets the
        // double-tap timeout pass, so the tap counts as a single tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        touch(v, MotionEvent.ACTION_UP, x, t);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static void doubleTap(View v) {
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, 50, t);
        // The first tap is released at once, and the second starts 100 ms later, inside the
        // double-tap window.
        touch(v, MotionEvent.ACTION_UP, 50, t);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(v, 50);
    }

    /** Picasso loads on its own threads and answers on the main looper, batching by the clock. */
    static void awaitGone(View progress) throws InterruptedException {
        // Runs up to 500 rounds of 10 ms real sleep plus 50 ms of looper time. The loading threads
        // get wall-clock time, and the main looper gets time to deliver their results.
        for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void longPictureLoadsZoomedAndReportsTaps() throws Exception {
        File png = new File(activity.getCacheDir(), "long.png");
        // The file is really 10 by 300 pixels while its url claims 100 by 3000.
        ImageIO.write(new BufferedImage(10, 300, BufferedImage.TYPE_INT_RGB), "png", png);
        View page = page("file://" + png + "?h=3000&w=100", 1080);
        View progress = page.findViewById(R.id.ll_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        awaitGone(progress);
        PhotoView photo = page.findViewById(R.id.pv_photo_view);
        // The 300-pixel picture is shown 1000 pixels high, ten times the view, so the scale is
        // about 3.33 and the picture is about 33 pixels wide.
        assertEquals(1000, shown(photo, null), 0);

        // x 50 lands on the picture and x 5 lands beside it. Both plain taps report a click at
        // position 1.
        tap(photo, 50);
        tap(photo, 5);
        touch(photo, MotionEvent.ACTION_DOWN, 50, SystemClock.uptimeMillis());
        // The press is held for a second with no ACTION_UP, which passes the long-press timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("click 1", "click 1", "long 1"), clicks);
        // inside the picture: the place across it; outside (it is 33 px wide, centred): apart
        photo.setOnPhotoTapListener((v, x, y) -> clicks.add(Math.round(x * 100) + "%," + Math.round(y * 100) + "%"));
        photo.setOnOutsidePhotoTapListener(v -> clicks.add("outside"));
        // Cancelling the held press lets the next ACTION_DOWN start a fresh gesture.
        touch(photo, MotionEvent.ACTION_CANCEL, 50, SystemClock.uptimeMillis());
        // The centred picture spans roughly 33.5 to 66.5, so x 40 is about 6.5 pixels into its
        // 33-pixel width, which reads as 20%. y 50 reads as 50%, so the tall picture is centred
        // vertically.
        tap(photo, 40);
        tap(photo, 5);
        // subList skips the three reports already recorded from the adapter's listener.
        assertEquals(Arrays.asList("20%,50%", "outside"), clicks.subList(3, 5));
    }

    @Test
    public void progressGoesWhenThePictureFails() throws Exception {
        // Even when the file does not exist, the progress view must end up hidden.
        View progress = page("file:///no/such.png", 1080).findViewById(R.id.ll_progress);
        awaitGone(progress);
    }

    PhotoView photo(String query, int screenWidth) {
        // This file never loads, so the page shows only the drawable the test sets, and the url's
        // query alone decides the scales.
        return page("file:///no/such.png?" + query, screenWidth).findViewById(R.id.pv_photo_view);
    }

    @Test
    public void scalesFollowTheSizeInTheUrl() {
        Drawable square = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        PhotoView veryLong = photo("h=3000&w=100", 200);
        // An h/w ratio of 30 on a screen width of 200 shows the 10 by 10 square at 1000 pixels,
        // ten times the view height.
        assertEquals(1000, shown(veryLong, square), 0);
        doubleTap(veryLong);
        // The first double tap zooms to 3000 pixels, thirty times the view; the second returns to
        // 100, the view height.
        assertEquals(3000, shown(veryLong, null), 0);
        doubleTap(veryLong);
        assertEquals(100, shown(veryLong, null), 0);
        // A ratio of 15 on the same screen width shows 500 pixels, five times the view.
        assertEquals(500, shown(photo("h=1500&w=100", 200), square), 0);
        // A ratio of 4 on screen width 1080 shows 400 pixels, four times the view.
        assertEquals(400, shown(photo("h=400&w=100", 1080), square), 0);
        PhotoView plain = photo("h=100&w=100", 1080);
        assertEquals(100, shown(plain, square), 0);
        doubleTap(plain);
        // A square picture starts at the view's size, and a double tap zooms it to 1.75 times,
        // giving 175 pixels.
        assertEquals(175, shown(plain, null), 0);
        // None of the double taps may be reported as a click.
        assertEquals(Arrays.asList(), clicks);
    }
}
