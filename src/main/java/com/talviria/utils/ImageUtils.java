/*
 * Turns image files, streams and byte arrays into Bitmaps or bytes. Reading a file first decodes
 * only the bounds, then decodes again with a power-of-two sample size.
 */
package com.talviria.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 读取图片：从文件、输入流或字节数组得到 Bitmap
 */
public class ImageUtils {

	/**
	 * 读取图片文件，文件不存在时返回 null；较大的照片按 2 的倍数缩小到宽高不超过 1000 左右，避免内存不足
	 */
	public static Bitmap readFromPath(String path) {
		if (path == null || !new File(path).exists())
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Example: for a 4000x3000 photo, 4000/2 = 2000 and 4000/4 = 1000 are still at least 1000,
		// but 4000/8 = 500 is not. sampleSize therefore ends at 4 and the bitmap is about
		// 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= 1000)
			sampleSize *= 2;
		// A fresh Options drops inJustDecodeBounds, so this second decode returns pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	public static byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = inStream.read(buffer)) != -1)
				outStream.write(buffer, 0, len);
		} finally {
			// The input stream is closed here in every case, so callers must not reuse it.
			inStream.close();
		}
		return outStream.toByteArray();
	}

	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		if (bytes == null)
			return null;
		if (opts != null)
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

}
