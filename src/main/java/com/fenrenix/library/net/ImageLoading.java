/*
 * Gives Glide a singleton front for loading URL images into ImageViews. Every downLoadImage
 * overload forwards to load, using fade-in and a corner radius of 0 unless given. load scales the
 * design-px width and radius by Library.screenWidthScale and asks Glide for a square decode of
 * that size. The same resource is used as placeholder and error image. It then applies
 * RoundCorners or no transformation, and a cross-fade or no animation.
 */
package com.fenrenix.library.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.fenrenix.library.Library;

/**
 * Loads images from URLs into ImageViews (through Glide), with a placeholder while loading and
 * when the load fails. Sizes are in px of the 640 px design width.
 */
public class ImageLoading
{
    private static ImageLoading instance;

    public static synchronized ImageLoading getInstance()
    {
        if (instance == null)
        {
            instance = new ImageLoading();
        }
        return instance;
    }

    /** Loads url into imageView, decoded for width, fading in. */
    public void downLoadImage(ImageView imageView, String url, int defaultRes, int width)
    {
        load(imageView, url, defaultRes, width, true, 0f);
    }

    /** As above; fadeIn false shows the image at once. */
    public void downLoadImage(ImageView imageView, String url, int defaultRes, int width, boolean fadeIn)
    {
        load(imageView, url, defaultRes, width, fadeIn, 0f);
    }

    /** As above, with the corners rounded by cornerRadius. */
    public void downLoadImage(ImageView imageView, String url, int defaultRes, int width, float cornerRadius)
    {
        load(imageView, url, defaultRes, width, true, cornerRadius);
    }

    private void load(ImageView imageView, String url, int defaultRes, int width, boolean fadeIn, float cornerRadius)
    {
        if (imageView == null)
        {
            return;
        }
        // The application context ties the Glide request to the app's lifecycle, not to one
        // Activity's.
        Context context = imageView.getContext().getApplicationContext();
        // For example, width 200 on a 720 px screen (scale 1.125) gives 225. A width of 0 or less
        // becomes 1, so override always gets a positive size.
        int size = Math.max(1, Math.round(width * Library.screenWidthScale));
        DrawableRequestBuilder<String> builder = Glide.with(context)
                .load(url)
                .placeholder(defaultRes)
                .error(defaultRes)
                .override(size, size);
        // A radius of 0 or below skips rounding. dontTransform then also drops Glide's default fit
        // or crop transformation.
        if (cornerRadius > 0)
        {
            builder = builder.transform(new RoundCorners(context, cornerRadius * Library.screenWidthScale));
        }
        else
        {
            builder = builder.dontTransform();
        }
        // true cross-fades the image in; false shows it at once with no animation.
        if (fadeIn)
        {
            builder = builder.crossFade();
        }
        else
        {
            builder = builder.dontAnimate();
        }
        builder.into(imageView);
    }

    /** Rounds the bitmap's corners. */
    private static class RoundCorners extends BitmapTransformation
    {
        private final float radius;

        RoundCorners(Context context, float radius)
        {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight)
        {
            int w = toTransform.getWidth();
            int h = toTransform.getHeight();
            // Reuses a pooled bitmap of the same size when there is one, otherwise allocates one.
            Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
            if (result == null)
            {
                result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The shader paints the source at its own size, so the result keeps the source
            // dimensions and outWidth/outHeight are not used.
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
            return result;
        }

        @Override
        public String getId()
        {
            // Glide uses this id in its cache key, so results with different radii are cached
            // apart.
            return "RoundCorners" + radius;
        }
    }
}
