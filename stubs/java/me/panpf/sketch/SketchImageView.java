package me.panpf.sketch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import me.panpf.sketch.zoom.ImageZoomer;

/**
 * Stand-in for me.panpf.sketch.SketchImageView of Sketch 2.x (not served here): an ImageView that,
 * once zoom is enabled, shows its image through a matrix that the {@link ImageZoomer} scales and
 * moves (pinch, double tap, drag).
 */
public class SketchImageView extends ImageView {

    private ImageZoomer zoomer;

    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomEnabled(boolean enabled) {
        if (enabled == (zoomer != null)) {
            return;
        }
        if (enabled) {
            ScaleType scaleType = getScaleType();
            zoomer = new ImageZoomer(this);
            zoomer.setScaleType(scaleType);
            super.setScaleType(ScaleType.MATRIX);
            zoomer.reset();
        } else {
            ScaleType scaleType = zoomer.getScaleType();
            zoomer = null;
            super.setScaleType(scaleType);
        }
    }

    public ImageZoomer getZoomer() {
        return zoomer;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (zoomer != null) {
            zoomer.setScaleType(scaleType);
            zoomer.reset();
        } else {
            super.setScaleType(scaleType);
        }
    }

    @Override
    public ScaleType getScaleType() {
        return zoomer != null ? zoomer.getScaleType() : super.getScaleType();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoomer != null) {
            zoomer.reset();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (zoomer != null) {
            zoomer.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = zoomer != null && zoomer.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }
}
