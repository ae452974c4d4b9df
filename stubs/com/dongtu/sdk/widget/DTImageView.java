/*
 * Stand-in for the Dongtu sticker SDK (com.dongtu), which cannot be had here. A small working
 * replacement written from this app's callers; not the maker's code.
 */
package com.dongtu.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The view DongtuStore.loadImageInto loads a GIF picture into. */
public class DTImageView extends ImageView {
    public DTImageView(Context context) {
        super(context);
    }

    public DTImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
