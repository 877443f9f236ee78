// Stand-in for com.hedgehog.ratingbar.RatingBar (not served here). A row of five star ImageViews;
// setStar(float) fills that many (a fraction of .5 or more shows a half star). Once an
// OnRatingChangeListener is set, tapping star n sets the rating to n and reports it; a bar without
// a listener only shows its value.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class RatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;
    private static final int COLOR_FILL = 0xffffb400;
    private static final int COLOR_EMPTY = 0xffdddddd;

    private OnRatingChangeListener onRatingChangeListener;
    private float star;

    public RatingBar(Context context) {
        this(context, null);
    }

    /**
     * XML attributes go only to LinearLayout in this stub; the star count, star images and size
     * the library reads from them are not used, so every bar shows five drawn stars at 16dp.
     */
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (16 * density + 0.5f);
        int gap = (int) (2 * density + 0.5f);
        for (int i = 0; i < STAR_COUNT; i++) {
            final ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(new StarDrawable());
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = i < STAR_COUNT - 1 ? gap : 0;
            final int value = i + 1;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRatingChangeListener == null) {
                        return;
                    }
                    setStar(value);
                    onRatingChangeListener.onRatingChange(value);
                }
            });
            imageView.setClickable(false);
            addView(imageView, params);
        }
        setStar(0);
    }

    public void setStar(float starCount) {
        star = Math.max(0, Math.min(STAR_COUNT, starCount));
        int full = (int) star;
        boolean half = star - full >= 0.5f;
        for (int i = 0; i < getChildCount(); i++) {
            StarDrawable drawable = (StarDrawable) ((ImageView) getChildAt(i)).getDrawable();
            drawable.setFill(i < full ? 1f : (i == full && half ? 0.5f : 0f));
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setClickable(onRatingChangeListener != null);
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float RatingCount);
    }

    /**
     * A five-point star, filled from the left by the given part (0, 0.5 or 1).
     */
    private static class StarDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private float fill;

        void setFill(float fill) {
            this.fill = fill;
            invalidateSelf();
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            path.reset();
            float cx = bounds.exactCenterX();
            float cy = bounds.exactCenterY();
            float outer = Math.min(bounds.width(), bounds.height()) / 2f;
            float inner = outer * 0.4f;
            for (int i = 0; i < 10; i++) {
                double angle = Math.PI / 5 * i - Math.PI / 2;
                float r = i % 2 == 0 ? outer : inner;
                float x = cx + (float) (r * Math.cos(angle));
                float y = cy + (float) (r * Math.sin(angle));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            paint.setColor(COLOR_EMPTY);
            canvas.drawPath(path, paint);
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(bounds.left, bounds.top, bounds.left + bounds.width() * fill, bounds.bottom);
                paint.setColor(COLOR_FILL);
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
