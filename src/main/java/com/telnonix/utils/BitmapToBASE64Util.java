/*
 * Converts between Bitmap objects and Base64 text. Encoding compresses to JPEG at quality 100
 * before Base64, and decoding reverses Base64 and lets BitmapFactory rebuild the image. A separate
 * helper copies raw pixel bytes with no compression.
 */
package com.telnonix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 图片与base64进行相互转化
 */
public class BitmapToBASE64Util {
	/**
	 * The buffer is sized by getByteCount, so the array holds the uncompressed pixel memory
	 * exactly, with no image header.
	 */
	public static byte[] bitmap2ByteArray(Bitmap bmp) {
		int bytes = bmp.getByteCount();
		ByteBuffer buf = ByteBuffer.allocate(bytes);
		bmp.copyPixelsToBuffer(buf);
		byte[] byteArray = buf.array();
		return byteArray;
	}

	/**
	 * Returns null when bitmap is null, and also when an IOException is caught.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	/**
	 * BitmapFactory returns null when the decoded bytes are not an image it can read.
	 */
	public static Bitmap base64ToBitmap(String base64) {
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
