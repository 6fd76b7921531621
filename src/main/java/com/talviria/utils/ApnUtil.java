/*
 * Works out which of two named carrier access points the device's preferred APN is, by reading the
 * system preferred-APN content provider and comparing its apn column. detect supplies the active
 * network's type name, so a Wi-Fi connection reports Unknow instead. A static type value can also
 * be stored and read back through the static getter and setter; getCurrentUsedAPNType neither
 * reads nor writes it.
 */
package com.talviria.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class ApnUtil {
	// APN类型
	public static enum APNType {
		CMWAP, CMNET, Unknow
	};

	/**
	 * Starts as Unknow and changes only through setCurrentType.
	 */
	static APNType type = APNType.Unknow;

	public static APNType getCurrentType() {
		return type;
	}

	public static void setCurrentType(APNType type) {
		ApnUtil.type = type;
	}

	// 系统默认APN的URI访问地址
	private static Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	Activity activity = null;

	public ApnUtil(Activity activity) {
		this.activity = activity;
	}

	// 获取当前使用的APN接入点名称
	public APNType getCurrentUsedAPNType() {
		// Any exception inside the try, including one from a failed query, ends in Unknow, and the
		// finally closes the cursor on every path.
		APNType result = null;
		Cursor cursor = null;
		try {
			ContentResolver cr = activity.getContentResolver(); // 获得内容解析者对象
			cursor = cr.query(PREFERRED_APN_URI, new String[] { "_id",
					"apn", "type" }, null, null, null);
			cursor.moveToFirst();
			if (cursor.isAfterLast()) {
				result = APNType.Unknow;
			} else {
				String type = ApnUtil.detect(activity);
				// A Wi-Fi connection gives Unknow even when a preferred APN row exists; a null
				// from detect, meaning no available network, falls through to the APN name check.
				if (type != null && type.equals("WIFI")) {
					result = APNType.Unknow;
				} else {
					String apnName = cursor.getString(1); // 获得我的APN名称
					// The comparison ignores case through toUpperCase, so "cmwap" gives CMWAP; any
					// name other than the two gives Unknow.
					result = apnName.toUpperCase().equals("CMWAP") ? APNType.CMWAP
							: (apnName.toUpperCase().equals("CMNET") ? APNType.CMNET
									: APNType.Unknow);
				}
			}
		} catch (Exception e) {
			result = APNType.Unknow;
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return result;
	}

	// 获取当前可用网络的类型名称，无可用网络时返回null
	public static String detect(Activity act) {
		String type = null;
		ConnectivityManager cm = (ConnectivityManager) act
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				type = info.getTypeName();
			}
		}
		return type;
	}
}
