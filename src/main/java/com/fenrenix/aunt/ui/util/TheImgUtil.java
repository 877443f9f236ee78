package com.fenrenix.aunt.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩工具
 */
public class TheImgUtil
{
    /**
     * Scales the picture at src so that its longer side is at most size pixels, and writes it as
     * JPEG to dst. Returns dst, or null when src cannot be read or dst cannot be written.
     */
    public static String getTheScaleFile(String src, int size, String dst)
    {
        if (src == null || dst == null || !new File(src).exists())
        {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0)
        {
            return null;
        }
        // Decodes at the largest power-of-two reduction that still keeps the longer side >= size.
        int sample = 1;
        while (longer / (sample * 2) >= size)
        {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null)
        {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int max = Math.max(width, height);
        if (max > size)
        {
            float scale = (float) size / max;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
            if (scaled != bitmap)
            {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        FileOutputStream out = null;
        try
        {
            File dstFile = new File(dst);
            if (dstFile.getParentFile() != null)
            {
                dstFile.getParentFile().mkdirs();
            }
            out = new FileOutputStream(dstFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return dst;
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        } finally
        {
            bitmap.recycle();
            if (out != null)
            {
                try
                {
                    out.close();
                } catch (Exception e)
                {
                }
            }
        }
    }
}
