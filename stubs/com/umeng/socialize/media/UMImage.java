/*
 * Stand-in for the Umeng share SDK's UMImage (not served): a picture to share, from a URL or a
 * bitmap, with an optional thumbnail. It only keeps what it is given.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    final String url;
    final Bitmap bitmap;
    UMImage thumb;

    public UMImage(Context context, String url) {
        this.url = url;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.url = null;
        this.bitmap = bitmap;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /** What a platform app is handed: the image URL (a bitmap stays in this process). */
    public String getUrl() {
        return url;
    }
}
