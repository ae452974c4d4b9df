// Stand-in for the TRTC SDK's TXCloudVideoView (Tencent real-time audio/video), the view video is
// rendered into. Plain: a FrameLayout holding the render views it is given.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    /** Adds a view the app renders into itself, filling this one. */
    public void addVideoView(TextureView view) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The SDK's own render surface: none here, as this stand-in renders nothing itself. */
    public SurfaceView getSurfaceView() {
        return null;
    }
}
