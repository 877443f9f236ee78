/*
 * Loads a URL as a bitmap through Glide into a SimpleTarget instead of into the view, and hands
 * the result to the view and a callback. The newest target for each ImageView is kept in a weak
 * map. Starting a load clears the view's previous target, and each target checks by identity that
 * it is still the view's newest before acting. As a result, a slower earlier load for a reused
 * view can't overwrite a newer one. Bitmaps wider than maxWidth are scaled down with their aspect
 * ratio kept.
 */
package com.fenrenix.library.net.urlimageviewhelper;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads a URL as a bitmap (through Glide) for an ImageView and hands it to a callback.
 */
public class UrlImageViewHelper
{
    /**
     * Weak keys let an ImageView that is no longer used drop out of the map along with its pending
     * target.
     */
    private static final Map<ImageView, SimpleTarget<Bitmap>> pendingTargets = new WeakHashMap<ImageView, SimpleTarget<Bitmap>>();
    /**
     * Shows defaultResource, then loads url as a bitmap no wider than maxWidth px, sets it on the
     * view and calls callback (null bitmap on failure, the placeholder then stays).
     */
    public static void setUrlDrawable(final ImageView imageView, final String url, int defaultResource,
                                      final int maxWidth, final UrlImageViewCallback callback)
    {
        // The placeholder is shown at once and stays when the load fails.
        imageView.setImageResource(defaultResource);
        // Removing and clearing the previous target cancels its load for this view.
        SimpleTarget<Bitmap> previous = pendingTargets.remove(imageView);
        if (previous != null)
        {
            Glide.clear(previous);
        }
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation)
                    {
                        // A result for a target that is no longer this view's newest is ignored.
                        if (pendingTargets.get(imageView) != this)
                        {
                            return;
                        }
                        pendingTargets.remove(imageView);
                        Bitmap bitmap = resource;
                        // For example, 1200×800 with maxWidth 600 gives height round(800 × 600 /
                        // 1200) = 400, so 600×400. A maxWidth of 0 or less keeps the bitmap as
                        // Glide decoded it.
                        if (maxWidth > 0 && bitmap.getWidth() > maxWidth)
                        {
                            int height = Math.max(1, Math.round((float) bitmap.getHeight() * maxWidth / bitmap.getWidth()));
                            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
                        }
                        imageView.setImageBitmap(bitmap);
                        if (callback != null)
                        {
                            // The callback gets the scaled bitmap; loadedFromCache is always
                            // false.
                            callback.onLoaded(imageView, bitmap, url, false);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable)
                    {
                        if (pendingTargets.get(imageView) != this)
                        {
                            return;
                        }
                        pendingTargets.remove(imageView);
                        if (callback != null)
                        {
                            callback.onLoaded(imageView, null, url, false);
                        }
                    }
                };
        pendingTargets.put(imageView, target);
        // The application context ties the request to the app's lifecycle rather than the view's
        // Activity.
        Glide.with(imageView.getContext().getApplicationContext())
                .load(url)
                .asBitmap()
                .into(target);
    }
}
