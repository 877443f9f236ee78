// Stand-in for me.panpf.sketch.SketchImageView of Sketch 2.x (not served here): an ImageView that,
// once zoom is enabled, shows its image fitted to the centre through a matrix that the ImageZoomer
// sets.
package me.panpf.sketch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import me.panpf.sketch.zoom.ImageZoomer;

public class SketchImageView extends ImageView {

    private ImageZoomer zoomer;

    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomEnabled(boolean enabled) {
        if (enabled && zoomer == null) {
            zoomer = new ImageZoomer(this);
            super.setScaleType(ScaleType.MATRIX);
        }
    }

    public ImageZoomer getZoomer() {
        return zoomer;
    }

    /** With zoom on, the image is always fitted to the centre (FIT_CENTER). */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (zoomer == null) {
            super.setScaleType(scaleType);
        }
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
}
