/*
 * Writes a Bitmap to a file path using the bytes from ImageMethods.compressLowMemory. The stream
 * is closed even when writing throws.
 */
package com.talviria.utils;

import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;

import com.talviria.methods.ImageMethods;

/**
 * 文件操作
 */
public class FileUtils {

	/**
	 * 把图片压缩为 JPEG 写到 path，覆盖原文件
	 */
	public static void writeBitmap(Bitmap bitmap, String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			ImageMethods.compressLowMemory(bitmap).writeTo(out);
		} finally {
			out.close();
		}
	}

}
