/*
 * Stand-in for an SVGA animation player library's callback (not served): between play-throughs
 * and after the last one.
 */
package com.svga.player;

public interface SVGACallback {
    void onRepeat();

    void onFinished();
}
