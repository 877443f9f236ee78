/*
 * Builds picture paths under DCIM and shrinks an image file into a JPEG of roughly num kilobytes.
 * getFileToNumKB first reads only the bounds and takes a target box from getSuggestScaleSize.
 * calculateInSampleSize turns that box into a power-of-two sample size. The method then decodes,
 * lowers JPEG quality until the byte count fits, and writes the bytes to descFile.
 */
package com.fenrenix.aunt.aunt.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Subfolder under DCIM used by getPic. When it is null or empty, pictures go straight into
     * DCIM.
     */
    public static String filePath = "Aunt";


    /**
     * Creates the folder if needed, but not the file, so the returned File may not exist yet.
     */
    public static File getPic(String picName) {
        String path;
        if (filePath != null && filePath.length() != 0) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/" + filePath + "/";
        } else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/";
        }
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return new File(path + picName);
    }


    public static void getFileToNumKB(String stringPath, File descFile, int num) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first decode fills only outWidth and outHeight, not pixels, so the sample size is
        // chosen before any bitmap memory is allocated.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(stringPath, opts);
        int[] scale = getSuggestScaleSize(num);
        opts.inSampleSize = calculateInSampleSize(opts, scale[0], scale[1]);
        opts.inJustDecodeBounds = false;
        // If decoding yields null, the method returns without creating or writing descFile.
        Bitmap source = BitmapFactory.decodeFile(stringPath, opts);
        if (source == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        int i = 90;
        // lower the JPEG quality step by step until the size fits or quality reaches 10
        while (baos.toByteArray().length / 1024 > num && i > 10) {
            // The size test uses integer division, so with num 100 any output up to 103,423 bytes
            // passes. Quality steps 90, 80, down to 10.
            baos.reset();
            i = i - 10;
            source.compress(Bitmap.CompressFormat.JPEG, i, baos);
        }
        ByteArrayInputStream is = new ByteArrayInputStream(baos.toByteArray());
        byte[] buffer = new byte[1024];
        int len = 0;
        FileOutputStream fos = null;
        try {
            if (!descFile.exists()) {
                descFile.createNewFile();
            }
            fos = new FileOutputStream(descFile);
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs whether or not the write failed, freeing the bitmap's pixels.
        if (!source.isRecycled()) {
            source.recycle();
        }
    }


    public static int calculateInSampleSize(BitmapFactory.Options opts, int reqWidth, int reqHeight) {

        int w = opts.outWidth;
        int h = opts.outHeight;
        int inSampleSize = 1;
        if (h > reqHeight || w > reqWidth) {
            int halfH = h / 2;
            int halfW = w / 2;
            // Doubles until both halved sides, divided by the sample, fall below the request. For
            // 3000x2000 with 800x800, the halves are 1500 and 1000. At sample 1, 1500 >= 800, so
            // the sample becomes 2; then 750 and 500 are both below 800, and 2 is returned.
            while (halfW / inSampleSize >= reqWidth || halfH / inSampleSize >= reqHeight) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static int[] getSuggestScaleSize(int num) {

        // A num of 100 or more allows an 800x800 box; anything smaller gets 400x400.
        return num >= 100 ? new int[]{800, 800} : new int[]{400, 400};
    }

}
