/*
 * Moves and zooms a bitmap inside an ImageView by editing one Matrix and setting it on the view
 * after every touch event. One finger drags; a second finger switches to zoom around the midpoint
 * of the two fingers, capped between the given scale and four times it. Each gesture snapshots the
 * matrix at its start into savedMatrix, and every move rebuilds from that snapshot. When a finger
 * lifts or the gesture is cancelled, center() slides the image so that a side smaller than the
 * screen is centred and a larger side leaves no empty edge.
 */
package com.fenrenix.aunt.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片手势：单指拖动，双指缩放。缩放不小于初始比例，不大于初始比例的 4 倍；
 * 松手时图片小于屏幕的一边居中。
 */
public class ImageTouch implements View.OnTouchListener
{
    /**
     * Gesture modes: NONE between gestures, DRAG after the first finger goes down, ZOOM once a
     * second finger is far enough from the first.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * The upper scale limit is this many times the starting scale passed to the constructor.
     */
    private static final float MAX_TIMES = 4f;

    private final Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * The matrix as it was when the current gesture began; each move starts from it, so offsets
     * and factors are measured from the gesture's start and do not pile up event by event.
     */
    private final Matrix savedMatrix = new Matrix();
    private final int screenWidth;
    private final int screenHeight;
    private final ImageView imageView;
    private final float minScale;
    private final float maxScale;

    private int mode = NONE;
    private float startX;
    private float startY;
    private float startDistance;
    private float midX;
    private float midY;

    public ImageTouch(Bitmap bitmap, Matrix matrix, int screenWidth, int screenHeight, ImageView imageView, float scale)
    {
        this.bitmap = bitmap;
        // Copies the values, so later changes here do not touch the caller's Matrix.
        this.matrix.set(matrix);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.imageView = imageView;
        this.minScale = scale;
        // For example, a starting scale of 0.5 gives a range of 0.5 to 2.0.
        this.maxScale = scale * MAX_TIMES;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // Snapshot and finger position taken here give the baseline that each drag move is
                // offset from.
                savedMatrix.set(matrix);
                startX = event.getX();
                startY = event.getY();
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                // Below 10 px the fingers are treated as one point: a tiny start distance would
                // make newDistance / startDistance jump wildly, so the mode stays as it was.
                if (startDistance > 10f)
                {
                    savedMatrix.set(matrix);
                    // The zoom centre is fixed for the whole pinch, so the image scales about
                    // where the fingers first met rather than following them.
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG)
                {
                    // Resetting to the snapshot first means the translation is the total finger
                    // travel since ACTION_DOWN, not the step since the last event.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                } else if (mode == ZOOM && event.getPointerCount() >= 2)
                {
                    float newDistance = distance(event);
                    if (newDistance > 10f)
                    {
                        matrix.set(savedMatrix);
                        // Spreading fingers from 100 px to 300 px gives factor 3.
                        float factor = newDistance / startDistance;
                        // Only the x scale is read; drag and zoom only translate or scale both
                        // axes equally, so it stands for the whole scale.
                        float current = getScale(savedMatrix);
                        // Keeps the resulting scale within [minScale, maxScale].
                        if (current * factor < minScale)
                        {
                            // With savedMatrix at scale 1, minScale 0.5 and maxScale 2, a factor
                            // of 3 would give 3, so it is cut to 2 / 1 = 2; a factor of 0.2
                            // becomes 0.5.
                            factor = minScale / current;
                        } else if (current * factor > maxScale)
                        {
                            factor = maxScale / current;
                        }
                        matrix.postScale(factor, factor, midX, midY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting either finger ends the gesture; the remaining finger does nothing until
                // a new ACTION_DOWN.
                mode = NONE;
                center();
                break;
        }
        // The matrix is pushed to the view on every event, including ignored ones; returning true
        // keeps this listener receiving the rest of the touch sequence.
        imageView.setImageMatrix(matrix);
        return true;
    }

    private float distance(MotionEvent event)
    {
        // With fewer than two pointers it returns 0, which the callers' 10 px check turns away.
        if (event.getPointerCount() < 2)
        {
            return 0f;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private float getScale(Matrix m)
    {
        float[] values = new float[9];
        m.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** 图片某边小于屏幕时居中该边，大于屏幕时不留空边 */
    private void center()
    {
        // No bitmap means no size to fit, so the matrix is left as it is.
        if (bitmap == null)
        {
            return;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float left = values[Matrix.MTRANS_X];
        float top = values[Matrix.MTRANS_Y];
        float dx = 0;
        float dy = 0;
        // Screen 1080 px wide, image drawn 750 px wide at left 40: it fits, so it moves to left
        // 165 (dx 125). Drawn 2000 px wide at left 100: gap on the left, dx -100. At left -1200:
        // right edge at 800, dx 280 pulls it to the screen edge.
        if (width <= screenWidth)
        {
            dx = (screenWidth - width) / 2 - left;
        } else if (left > 0)
        {
            dx = -left;
        } else if (left + width < screenWidth)
        {
            dx = screenWidth - (left + width);
        }
        if (height <= screenHeight)
        {
            dy = (screenHeight - height) / 2 - top;
        } else if (top > 0)
        {
            dy = -top;
        } else if (top + height < screenHeight)
        {
            dy = screenHeight - (top + height);
        }
        // Added after the gesture's transforms, so the scale is unchanged and only the position
        // shifts.
        matrix.postTranslate(dx, dy);
    }
}
