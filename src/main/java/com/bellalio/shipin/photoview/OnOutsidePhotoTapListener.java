package com.bellalio.shipin.photoview;

import android.widget.ImageView;

/**
 * A tap on the view outside the shown picture.
 */
public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
