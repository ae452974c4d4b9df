/*
 * Stand-in for an SVGA animation player library's view (not served). Plain: it draws nothing;
 * start() plays the movie through its loops on the main looper (each play-through as long as the
 * movie's frames at its fps; loops 0 = forever), calling the callback's onRepeat between
 * play-throughs and onFinished after the last. A new movie ends the old one's play without a
 * callback. Without a movie start() does nothing.
 */
package com.svga.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class SVGAView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SVGAMovie movie;
    private SVGACallback callback;
    private int loops;
    private int played;

    private final Runnable playThroughEnd = new Runnable() {
        @Override
        public void run() {
            played++;
            if (loops > 0 && played >= loops) {
                if (callback != null) {
                    callback.onFinished();
                }
            } else {
                if (callback != null) {
                    callback.onRepeat();
                }
                handler.postDelayed(this, movie.durationMs);
            }
        }
    };

    public SVGAView(Context context) {
        super(context);
    }

    public void setMovie(SVGAMovie movie) {
        handler.removeCallbacks(playThroughEnd);
        this.movie = movie;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void start() {
        if (movie == null) {
            return;
        }
        handler.removeCallbacks(playThroughEnd);
        played = 0;
        handler.postDelayed(playThroughEnd, movie.durationMs);
    }
}
