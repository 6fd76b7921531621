/*
 * Builds file paths for camera and temporary images under a sifangjie/image folder, placed on
 * external storage when it is mounted and in the app's own data directory otherwise. Both public
 * path getters first make sure the folder exists, then append a fixed file name, for example
 * <root>/sifangjie/image/camera.jpg.
 */
package com.talviria.utils;

import android.os.Environment;

import java.io.File;

public class FilePath {

	// 路径都以/开头，便于直接拼接在根路径后面
	private static String ROOT_PATH = "/sifangjie";

	private static String IMAGE_PATH = ROOT_PATH + "/image"; // 图片的存储路径

	public static String getCameraPath() {
		checkImageFolder();
		return getRoot() + IMAGE_PATH + "/camera.jpg";
	}
	
	public static String getTempImagePath() {
		checkImageFolder();
		return getRoot() + IMAGE_PATH + "/temp.jpg";
	}

	// 获取当前可用的存储卡根路径,检测失败则启用本应用的数据目录
	public static String getRoot() {
		// Uses the app's own data directory when external storage is not mounted. Every path here
		// builds on this, so it can change between calls.
		if (getSDCardRoot() == null|| !canUseSDCard()) {
			return getDeviceRoot();
		} else {
			return getSDCardRoot();
		}

	}

	// 得到存储卡的绝对路径
	private static String getSDCardRoot() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		return sdcardDir.getAbsolutePath();
	}

	// 返回本应用的数据目录路径（系统数据目录本身不可写）
	private static String getDeviceRoot() {
		File appDataDir = new File(Environment.getDataDirectory(), "data/com.talviria");
		return appDataDir.getAbsolutePath();
	}

	// 判断是否可以使用SD卡
	private static boolean canUseSDCard() {
		boolean result = false;
		try {
			String sdStatus = Environment.getExternalStorageState();
			// Only MEDIA_MOUNTED counts; any other state, such as a read-only mount, or any
			// exception while reading the state gives false.
			if (sdStatus.equals(android.os.Environment.MEDIA_MOUNTED)) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	// 检查存储卡根路径是否有图片文件夹，没有则创建
	public static void checkImageFolder() {
		// mkdir makes one level at a time, so the sifangjie folder is created before image;
		// getRoot is evaluated again on each call.
		if (!isExist(IMAGE_PATH)) {
			File folder = new File(getRoot() + ROOT_PATH);
			folder.mkdir();
			File imagefolder = new File(getRoot() + IMAGE_PATH);
			imagefolder.mkdir();
		}
	}

	// 判断某个文件夹是否存在,参数为根路径下的子路径，如/sifangjie/image
	private static boolean isExist(String path) {
		File folder = new File(getRoot() + path);
		// 目录是否存在
		if (!folder.exists()) {
			return false;
		} else {
			return true;
		}
	}

}
