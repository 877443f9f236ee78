package com.fenrenix.library.net.urlimageviewhelper;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Told on the main thread when UrlImageViewHelper has a result; loadedBitmap is null when the
 * image could not be loaded.
 */
public interface UrlImageViewCallback
{
    void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache);
}
