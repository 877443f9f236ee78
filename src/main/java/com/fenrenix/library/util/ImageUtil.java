package com.fenrenix.library.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers.
 */
public class ImageUtil
{
    /**
     * Decodes the image file, scaled so that it is no wider than width px. Null if the file
     * cannot be read as an image.
     */
    public static Bitmap convertBitmap(String path, float width)
    {
        if (path == null)
        {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0)
        {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width)
        {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || bitmap.getWidth() <= width)
        {
            return bitmap;
        }
        int height = Math.max(1, Math.round(bitmap.getHeight() * width / bitmap.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(width), height, true);
        if (scaled != bitmap)
        {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Cuts the middle of the bitmap to the aspect of width by height and scales it to that size.
     * Null for a null bitmap.
     */
    public static Bitmap cutImage(Bitmap bitmap, int width, int height)
    {
        if (bitmap == null || width <= 0 || height <= 0)
        {
            return null;
        }
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        float ratio = Math.max((float) width / srcWidth, (float) height / srcHeight);
        int cropWidth = Math.min(srcWidth, Math.round(width / ratio));
        int cropHeight = Math.min(srcHeight, Math.round(height / ratio));
        int x = (srcWidth - cropWidth) / 2;
        int y = (srcHeight - cropHeight) / 2;
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, cropWidth, cropHeight);
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }
}
