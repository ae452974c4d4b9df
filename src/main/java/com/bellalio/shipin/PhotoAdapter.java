/*
 * Supplies ViewPager pages that each show one image URL from data in a zoomable PhotoView loaded
 * by Picasso, with a progress view hidden once loading ends either way. When the URL carries size
 * parameters, the zoom limits and starting scale come from the image's height-to-width ratio and
 * the screen-to-width ratio. Taps on or outside the photo and long presses pass the page position
 * to the listener set by setOnPhotoClickListener.
 */
package com.bellalio.shipin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bellalio.shipin.photoview.OnOutsidePhotoTapListener;
import com.bellalio.shipin.photoview.OnPhotoTapListener;
import com.bellalio.shipin.photoview.PhotoView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PhotoAdapter extends PagerAdapter {

    List<String> data;
    private Context context;
    private OnPhotoClickListener listener;
    private int screenWidth;

    /**
     * Leaves context null and screenWidth 0, so the zoom calculation then works with a screen
     * ratio of 0.
     */
    public PhotoAdapter(List<String> data) {
        this.data = data;
    }

    public PhotoAdapter(Context context, List<String> data, int screenWidth) {
        this.context = context;
        this.data = data;
        this.screenWidth = screenWidth;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_item_photo, null);
        PhotoView photoView = itemView.findViewById(R.id.pv_photo_view);
        LinearLayout llProgress = itemView.findViewById(R.id.ll_progress);

        String url = data.get(position);
        // Size is parsed only when '?' comes after the first character; the first query value is
        // read as height and the second as width, so "img?a=3000&b=500" gives height 3000 and
        // width 500.
        if (url.indexOf("?") > 0) {
            String imageSize = url.split("\\?")[1];
            String[] imageWidthHeight = imageSize.split("&");
            // 宽
            String imageWidth = imageWidthHeight[1].split("=")[1];
            // 高
            String imageHeight = imageWidthHeight[0].split("=")[1];

            int mImageWidth = Integer.valueOf(imageWidth);
            int mImageHeight = Integer.valueOf(imageHeight);

            // Both ratios use integer division: 3000 / 500 gives ratio 6, and a screenWidth of
            // 1080 / 500 gives screenRatio 2; a width of 0 throws ArithmeticException.
            int ratio = mImageHeight / mImageWidth;


            int screenRatio = screenWidth / mImageWidth;

            // 拉长图或长图
            if (mImageHeight > mImageWidth && ratio > 2) {
                photoView.setMaximumScale(ratio);
                if (ratio > screenRatio) {
                    // Very tall images with screenRatio 3 or less start at fixed scales: a ratio
                    // above 20 opens at 10x with medium 5x, above 10 at 5x with medium 2.5x.
                    if (ratio > 20 && screenRatio <= 3) {
                        photoView.setMediumScale(5.0f);
                        photoView.setScale(10.0f);
                    } else if (ratio > 10 && screenRatio <= 3) {
                        photoView.setMediumScale(2.5f);
                        photoView.setScale(5.0f);
                    } else {
                        photoView.setScale(screenRatio);
                    }
                } else {
                    // When screenRatio is at least ratio, the image opens at its full ratio with
                    // medium scale at half of it, truncated: ratio 5 gives medium 2.
                    photoView.setMediumScale(ratio / 2);
                    photoView.setScale(ratio);
                }
            } else {
                // Other images with size parameters cap zoom at 1.75x; URLs without '?' keep
                // PhotoView's default limits.
                photoView.setMaximumScale(1.75f);
            }
        }
        // The progress view is hidden on success and on error alike, so a failed load does not
        // leave it showing.
        Picasso.with(context).load(data.get(position)).into(photoView, new Callback() {
            @Override
            public void onSuccess() {
                llProgress.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                llProgress.setVisibility(View.GONE);
            }
        });

        // position is captured per page, so each listener reports the page it was built for; with
        // no listener set, taps do nothing.
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            // 单击图片
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                if (listener != null) {
                    listener.onPhotoClick(position);
                }
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            // 长按图片
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onPhotoLongClick(position);
                }
                // Returning true consumes the long press even when no listener is set.
                return true;
            }
        });
        photoView.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
            // 点击图片外
            @Override
            public void onOutsidePhotoTap(ImageView imageView) {
                if (listener != null) {
                    listener.onPhotoClick(position);
                }
            }
        });
        // The inflated root is both added to the container and returned as the page key, which is
        // why isViewFromObject compares identity and destroyItem casts it back to a View.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the page position for single taps, on or outside the photo, and for long presses.
     */
    interface OnPhotoClickListener {
        void onPhotoClick(int position);
        void onPhotoLongClick(int position);
    }
}
