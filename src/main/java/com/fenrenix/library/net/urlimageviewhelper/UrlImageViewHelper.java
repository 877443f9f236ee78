package com.fenrenix.library.net.urlimageviewhelper;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads a URL as a bitmap (through Glide) for an ImageView and hands it to a callback.
 */
public class UrlImageViewHelper
{
    /**
     * Shows defaultResource, then loads url as a bitmap no wider than maxWidth px, sets it on the
     * view and calls callback (null bitmap on failure, the placeholder then stays).
     */
    public static void setUrlDrawable(final ImageView imageView, final String url, int defaultResource,
                                      final int maxWidth, final UrlImageViewCallback callback)
    {
        imageView.setImageResource(defaultResource);
        Glide.with(imageView.getContext().getApplicationContext())
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation)
                    {
                        Bitmap bitmap = resource;
                        if (maxWidth > 0 && bitmap.getWidth() > maxWidth)
                        {
                            int height = Math.max(1, Math.round((float) bitmap.getHeight() * maxWidth / bitmap.getWidth()));
                            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
                        }
                        imageView.setImageBitmap(bitmap);
                        if (callback != null)
                        {
                            callback.onLoaded(imageView, bitmap, url, false);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable)
                    {
                        if (callback != null)
                        {
                            callback.onLoaded(imageView, null, url, false);
                        }
                    }
                });
    }
}
