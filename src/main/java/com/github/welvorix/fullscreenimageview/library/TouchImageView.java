/*
 * Shows an image scaled to fit and centred in the view, and refits it whenever the drawable or the
 * frame changes. A ScaleGestureDetector multiplies one shared matrix by pinch factors around the
 * focus point, clamped so the zoom stays between 1 and MAX_ZOOM. Single-finger moves shift the
 * same matrix, but only while zoomed above 1 and no pinch is running. Each path ends with
 * setImageMatrix, and zoom must stay equal to the matrix scale divided by the fitted scale.
 */
package com.github.welvorix.fullscreenimageview.library;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image to the view, zooms it with a pinch (from 1x up to MAX_ZOOM) and
 * lets a zoomed image be dragged.
 */
public class TouchImageView extends ImageView {
    /**
     * The limit is relative to the fitted scale, not to the image's pixel size.
     */
    private static final float MAX_ZOOM = 4f;
    private Matrix matrix = new Matrix();
    /**
     * zoom is a multiple of the fitted scale; lastX and lastY hold the previous event's position
     * for drag deltas.
     */
    private float zoom = 1f, lastX, lastY;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The target zoom is clamped first, and then turned back into a step. For example,
                // at zoom 3.5 a factor of 1.5 would give 5.25, which is clamped to 4, so the step
                // is 4/3.5 ≈ 1.14. At zoom 1, a factor of 0.8 gives a step of 1.
                float factor = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor())) / zoom;
                zoom *= factor;
                // Scaling around the focus keeps the point under the fingers in place.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        fitImage();
        return changed;
    }

    // Centres the whole image in the view at zoom 1. Called from ImageView's constructor too,
    // before the fields are set.
    private void fitImage() {
        Drawable d = getDrawable();
        if (matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) return;
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // setRectToRect replaced the whole matrix, so the zoom goes back to match it.
        zoom = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event first, so that isInProgress is current for this event.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && zoom > 1f) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
        }
        // The position is updated on every event, including down, so the first move measures from
        // the touch-down point.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
