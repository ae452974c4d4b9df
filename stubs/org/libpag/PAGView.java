/*
 * Stand-in for libpag's PAGView (org.libpag), whose native renderer can't load on the JVM. Plain:
 * it draws nothing; play() runs the file through its repeat count on the main looper (each
 * play-through PAGFile.DURATION_MS long; repeatCount 0 = forever, default 1), calling the
 * listeners' onAnimationStart, onAnimationRepeat between play-throughs and onAnimationEnd after
 * the last; stop() ends it early with onAnimationCancel. Without a file play() does nothing.
 */
package org.libpag;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PAGView extends View {

    public interface PAGViewListener {
        void onAnimationStart(PAGView view);

        void onAnimationEnd(PAGView view);

        void onAnimationCancel(PAGView view);

        void onAnimationRepeat(PAGView view);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PAGViewListener> listeners = new ArrayList<>();
    private PAGFile file;
    private int repeatCount = 1;
    private int played;
    private boolean playing;

    private final Runnable playThroughEnd = new Runnable() {
        @Override
        public void run() {
            played++;
            if (repeatCount > 0 && played >= repeatCount) {
                playing = false;
                for (PAGViewListener l : new ArrayList<>(listeners)) {
                    l.onAnimationEnd(PAGView.this);
                }
            } else {
                for (PAGViewListener l : new ArrayList<>(listeners)) {
                    l.onAnimationRepeat(PAGView.this);
                }
                handler.postDelayed(this, PAGFile.DURATION_MS);
            }
        }
    };

    public PAGView(Context context) {
        super(context);
    }

    public void setFile(PAGFile file) {
        stop();
        this.file = file;
    }

    public void play() {
        if (file == null || playing) {
            return;
        }
        playing = true;
        played = 0;
        for (PAGViewListener l : new ArrayList<>(listeners)) {
            l.onAnimationStart(this);
        }
        handler.postDelayed(playThroughEnd, PAGFile.DURATION_MS);
    }

    public void stop() {
        if (!playing) {
            return;
        }
        playing = false;
        handler.removeCallbacks(playThroughEnd);
        for (PAGViewListener l : new ArrayList<>(listeners)) {
            l.onAnimationCancel(this);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void addListener(PAGViewListener listener) {
        listeners.add(listener);
    }
}
