package com.bellalio.shipin.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A zoomable ImageView. The picture is fitted into the view and centred, then scaled about the
 * view's centre by the current scale (pinch or double tap, kept between 1 and the maximum scale;
 * a double tap steps to the medium scale, then the maximum, then back to 1) and moved by dragging
 * while it is larger than the view. A single tap inside the picture reaches OnPhotoTapListener
 * with its place relative to the picture; one outside it reaches OnOutsidePhotoTapListener.
 * A long press goes to the View's own OnLongClickListener.
 */
public class PhotoView extends AppCompatImageView {

    private static final float MIN_SCALE = 1.0f;

    private float mediumScale = 1.75f;
    private float maximumScale = 3.0f;
    private float scale = MIN_SCALE;
    private float panX, panY;

    private final Matrix drawMatrix = new Matrix();
    private OnPhotoTapListener photoTapListener;
    private OnOutsidePhotoTapListener outsidePhotoTapListener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    if (photoTapListener != null) {
                        photoTapListener.onPhotoTap(PhotoView.this,
                                (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                    }
                } else if (outsidePhotoTapListener != null) {
                    outsidePhotoTapListener.onOutsidePhotoTap(PhotoView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float next = scale < mediumScale ? mediumScale : scale < maximumScale ? maximumScale : MIN_SCALE;
                zoomAt(next / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                panX -= dx;
                panY -= dy;
                updateMatrix();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAt(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
        setScale(scale);
    }

    public void setMediumScale(float mediumScale) {
        this.mediumScale = mediumScale;
    }

    /** Scales about the view's centre, kept between 1 and the maximum scale. */
    public void setScale(float scale) {
        this.scale = clampScale(scale);
        updateMatrix();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        outsidePhotoTapListener = listener;
    }

    /** Where the picture is drawn in the view, or null while there is none. */
    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private float clampScale(float s) {
        return Math.max(MIN_SCALE, Math.min(s, Math.max(MIN_SCALE, maximumScale)));
    }

    /** Scales by factor keeping the point (fx, fy) of the view over the same spot of the picture. */
    private void zoomAt(float factor, float fx, float fy) {
        float next = clampScale(scale * factor);
        float applied = next / scale;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        panX = fx + applied * (cx + panX - fx) - cx;
        panY = fy + applied * (cy + panY - fy) - cy;
        scale = next;
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable d = getDrawable();
        int w = getWidth(), h = getHeight();
        drawMatrix.reset();
        if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.setRectToRect(src, new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            drawMatrix.postScale(scale, scale, w / 2f, h / 2f);
            RectF shown = new RectF(src);
            drawMatrix.mapRect(shown);
            // A picture smaller than the view stays centred; a larger one keeps covering it.
            float spareX = Math.max(0, (shown.width() - w) / 2f);
            float spareY = Math.max(0, (shown.height() - h) / 2f);
            panX = Math.max(-spareX, Math.min(panX, spareX));
            panY = Math.max(-spareY, Math.min(panY, spareY));
            drawMatrix.postTranslate(panX, panY);
        }
        setImageMatrix(drawMatrix);
    }
}
