package com.bellalio.shipin.photoview;

import android.widget.ImageView;

/**
 * A tap inside the shown picture; x and y are the tap's place across its width and height, from
 * 0 to 1.
 */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
