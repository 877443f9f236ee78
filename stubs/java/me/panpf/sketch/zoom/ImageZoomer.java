// Stand-in for me.panpf.sketch.zoom.ImageZoomer of Sketch 2.x (not served here): fits the image to
// the centre of the view (FIT_CENTER) and zooms it by a scale around a point when asked.
package me.panpf.sketch.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageZoomer {

    private final ImageView imageView;
    private final Matrix matrix = new Matrix();

    public ImageZoomer(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Zooms to the given scale of the fitted image around the point (view coordinates), without
     * animating. Returns false while there is no image or no view size yet.
     */
    public boolean zoom(float scale, float focalX, float focalY, boolean animate) {
        if (!reset()) {
            return false;
        }
        matrix.postScale(scale, scale, focalX, focalY);
        imageView.setImageMatrix(matrix);
        return true;
    }

    /** Fits the current image to the view again and drops any zoom; false without image or size. */
    public boolean reset() {
        Drawable drawable = imageView.getDrawable();
        int width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int height = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0 || width <= 0 || height <= 0) {
            return false;
        }
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        imageView.setImageMatrix(matrix);
        return true;
    }
}
