package me.panpf.sketch.zoom;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Stand-in for me.panpf.sketch.zoom.ImageZoomer of Sketch 2.x (not served here). Keeps a base
 * matrix that fits the image into the view by its scale type and a user matrix on top of it:
 * pinch scales, a double tap toggles between 1x and 2x, a drag moves a zoomed image. A zoomed
 * image keeps the drag from the parent (e.g. a ViewPager) until it is dragged against its edge.
 */
public class ImageZoomer {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private ValueAnimator animator;

    public ImageZoomer(ImageView imageView) {
        this.imageView = imageView;
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = clampScale(getZoomScale() * detector.getScaleFactor());
                applyScale(target / getZoomScale(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = getZoomScale() > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE;
                zoom(target, e.getX(), e.getY(), true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getZoomScale() <= MIN_SCALE) {
                    return false;
                }
                userMatrix.postTranslate(-distanceX, -distanceY);
                fixBounds();
                apply();
                // At the left or right edge a sideways drag goes back to the parent (next page).
                RectF rect = displayRect();
                float viewW = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                boolean atEdge = (distanceX < 0 && rect.left >= -1) || (distanceX > 0 && rect.right <= viewW + 1);
                if (atEdge && Math.abs(distanceX) > Math.abs(distanceY) && imageView.getParent() != null) {
                    imageView.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }
        });
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType == null || scaleType == ImageView.ScaleType.MATRIX ? ImageView.ScaleType.FIT_CENTER : scaleType;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * Zooms to the given scale (relative to the fitted image) around the focal point in view
     * coordinates. Returns false while there is no image or no view size yet.
     */
    public boolean zoom(final float scale, final float focalX, final float focalY, boolean animate) {
        if (!isWorking()) {
            return false;
        }
        if (animator != null) {
            animator.cancel();
        }
        final float target = clampScale(scale);
        if (!animate) {
            applyScale(target / getZoomScale(), focalX, focalY);
            return true;
        }
        animator = ValueAnimator.ofFloat(getZoomScale(), target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                applyScale(value / getZoomScale(), focalX, focalY);
            }
        });
        animator.start();
        return true;
    }

    public float getZoomScale() {
        float[] values = new float[9];
        userMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Fits the current image to the view again and drops any zoom.
     */
    public void reset() {
        if (animator != null) {
            animator.cancel();
        }
        userMatrix.reset();
        baseMatrix.reset();
        if (isWorking()) {
            Drawable drawable = imageView.getDrawable();
            float viewW = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            float viewH = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            float dw = drawable.getIntrinsicWidth();
            float dh = drawable.getIntrinsicHeight();
            if (dw > 0 && dh > 0) {
                RectF src = new RectF(0, 0, dw, dh);
                RectF dst = new RectF(0, 0, viewW, viewH);
                switch (scaleType) {
                    case CENTER_CROP: {
                        float s = Math.max(viewW / dw, viewH / dh);
                        baseMatrix.setScale(s, s);
                        baseMatrix.postTranslate((viewW - dw * s) / 2f, (viewH - dh * s) / 2f);
                        break;
                    }
                    case CENTER_INSIDE: {
                        float s = Math.min(1f, Math.min(viewW / dw, viewH / dh));
                        baseMatrix.setScale(s, s);
                        baseMatrix.postTranslate((viewW - dw * s) / 2f, (viewH - dh * s) / 2f);
                        break;
                    }
                    case CENTER:
                        baseMatrix.setTranslate((viewW - dw) / 2f, (viewH - dh) / 2f);
                        break;
                    case FIT_XY:
                        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                        break;
                    case FIT_START:
                        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                        break;
                    case FIT_END:
                        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                        break;
                    default:
                        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                        break;
                }
            }
        }
        apply();
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!isWorking()) {
            return false;
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        ViewParent parent = imageView.getParent();
        if (parent != null && (event.getPointerCount() > 1
                || (event.getActionMasked() == MotionEvent.ACTION_DOWN && getZoomScale() > MIN_SCALE))) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return handled;
    }

    private boolean isWorking() {
        Drawable drawable = imageView.getDrawable();
        return drawable != null && imageView.getWidth() > 0 && imageView.getHeight() > 0;
    }

    private float clampScale(float scale) {
        return Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
    }

    private void applyScale(float factor, float focalX, float focalY) {
        userMatrix.postScale(factor, factor, focalX, focalY);
        fixBounds();
        apply();
    }

    private RectF displayRect() {
        Drawable drawable = imageView.getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        drawMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Keeps a zoomed image covering the view where it is larger than the view, and centred where
     * it is smaller.
     */
    private void fixBounds() {
        if (!isWorking()) {
            return;
        }
        RectF rect = displayRect();
        float viewW = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewH = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        float dx = 0, dy = 0;
        if (rect.width() <= viewW) {
            dx = (viewW - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewW) {
            dx = viewW - rect.right;
        }
        if (rect.height() <= viewH) {
            dy = (viewH - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewH) {
            dy = viewH - rect.bottom;
        }
        userMatrix.postTranslate(dx, dy);
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        imageView.setImageMatrix(drawMatrix);
    }
}
