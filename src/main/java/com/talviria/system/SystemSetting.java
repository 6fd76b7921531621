/*
 * Process-wide settings kept in static fields with plain getters and setters, plus the constants
 * that the int settings take. All instances and threads see the same values. InitTask fills the
 * nearby radius and premium flag from stored preferences. GetLatestInstallerJson and InitTask read
 * the version constants.
 */
package com.talviria.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SystemSetting {
	/**
	 * Holds one of the NETWORK_* constants below.
	 */
	static int networkSetting = SystemSetting.NETWORK_AUTO;
	static boolean soundOn = true;
	/**
	 * Holds one of the BUFFER_* constants below.
	 */
	static int bufferType = SystemSetting.BUFFER_MIDDLE;
	static boolean hasBuffer = true;
	static boolean smartSortOn = false;
	static String version = null;
	static int downloadLength = 20;
	static public int size;
	
	/**
	 * Holds one of the SCREEN_* constants below.
	 */
	static int screenType = SystemSetting.SCREEN_480_800;

	static boolean gpsOn = false;
	
	/**
	 * Sent as "softwareVersion" in the login request built by InitTask.
	 */
	public static final String SOFTWARE_VERSION = "android_2.0";
	/**
	 * GetLatestInstallerJson compares this with the server's version string. Any difference, not
	 * only a higher version, opens the update dialog.
	 */
	public static String versionName = "2.0";

	public static final int BUFFER_HIGH = 1;
	public static final int BUFFER_MIDDLE = 2;
	public static final int BUFFER_LOW = 3;

	
	public static final int NETWORK_AUTO = 1;
	public static final int NETWORK_CHINA_MOBILE = 2;
	public static final int NETWORK_CHINA_UNICOM = 3;
	public static final int NETWORK_CHINA_TELECOM = 4;
	
	public static final int SCREEN_320_480 = 1;
	public static final int SCREEN_480_800 = 2;
	public static final int SCREEN_240_320 = 3;
	
	static int widthPixels;
	
	/**
	 * InitTask overwrites this default from SpMethods.isNeedPremium on every run, from its
	 * background thread.
	 */
	static boolean needPremium = true;
	
	/**
	 * This default is replaced by SpMethods.getNearbyRadius when InitTask runs.
	 */
	static int radius = 1000;
	
	public static boolean isSoundOn() {
		return soundOn;
	}

	public static boolean isSmartSortOn() {
		return smartSortOn;
	}

	public static boolean isGpsOn() {
		return gpsOn;
	}

	public static int getBufferType() {
		return bufferType;
	}

	public static String getVersion() {
		return version;
	}
	
	public static int getScreenType() {
		return screenType;
	}

	public static void setSoundOn(boolean soundOn) {
		SystemSetting.soundOn = soundOn;
	}

	public static void setBufferType(int bufferType) {
		SystemSetting.bufferType = bufferType;
	}

	public static void setSmartSort(boolean smartSort) {
		SystemSetting.smartSortOn = smartSort;
	}

	/**
	 *  获取应用程序版本号
	 */
	public static String getAppVersionName(Context context) {
		// This local shadows the static versionName field, so the method returns the installed
		// package's version without storing it.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	public static void setVersion(String version) {
		SystemSetting.version = version;
	}

	public static void setGps(boolean gps) {
		SystemSetting.gpsOn = gps;
	}

	public static boolean isHasBuffer() {
		return hasBuffer;
	}

	public static void setHasBuffer(boolean hasBuffer) {
		SystemSetting.hasBuffer = hasBuffer;
	}

	public static void setDownloadLength(int downloadLength) {
		SystemSetting.downloadLength = downloadLength;
	}

	public static int getDownloadLength() {
		return downloadLength;
	}
	
	
	public static void setScreenType(int screenType) {
		SystemSetting.screenType = screenType;
	}
	public static int getNetworkSetting() {
		return networkSetting;
	}
	public static void setNetworkSetting(int networkSetting) {
		SystemSetting.networkSetting = networkSetting;
	}
	public static int getWidthPixels() {
		return widthPixels;
	}
	public static void setWidthPixels(int widthPixels) {
		SystemSetting.widthPixels = widthPixels;
	}
	public static boolean isNeedPremium() {
		return needPremium;
	}
	public static void setNeedPremium(boolean needPremium) {
		SystemSetting.needPremium = needPremium;
	}
	public static void setNearbyRadius(int radius){
		SystemSetting.radius = radius;
	}
	public static int getNearbyRadius(){
		return radius;
	}
	
}
