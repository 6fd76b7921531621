/*
 * Keeps the state of one premium being prepared in static fields: its picture, class, brand, place
 * and district tags, coordinates and a rotation degree. Every caller in the process reads and
 * overwrites the same values.
 */
package com.talviria.premium;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class PremiumController {
	static Bitmap premiumBitmap = null;
	static String classTag = null;
	static String brandTag = null;
	static String placeTag = null;
	static double latitude = -1, longitude = -1;
	static int degree = 0;
	static String districtTag = null;

	public static String getDistrictTag() {
		return districtTag;
	}

	public static void setDistrictTag(String districtTag) {
		PremiumController.districtTag = districtTag;
	}

	public static String getClassTag() {
		return classTag;
	}

	public static void setClassTag(String classTag) {
		PremiumController.classTag = classTag;
	}

	public static String getBrandTag() {
		return brandTag;
	}

	public static void setBrandTag(String brandTag) {
		PremiumController.brandTag = brandTag;
	}

	public static String getPlaceTag() {
		return placeTag;
	}

	public static void setPlaceTag(String placeTag) {
		PremiumController.placeTag = placeTag;
	}

	/**
	 * Rotation is set by the parameter, not the static degree field. With 0 the stored bitmap
	 * itself is returned. Otherwise a new filtered copy is built, rotated about its centre and
	 * sized to the rotated bounds: 90 on 400x300 gives 300x400.
	 */
	public static Bitmap getPremiumBitmap(int degree) {
		Bitmap bitmap;
		if (degree == 0) {
			bitmap = premiumBitmap;
		} else {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree, premiumBitmap.getWidth() / 2,
					premiumBitmap.getHeight() / 2);
			bitmap = Bitmap.createBitmap(premiumBitmap, 0, 0,
					premiumBitmap.getWidth(), premiumBitmap.getHeight(), matrix,
					true);
		}
		return bitmap;
	}

	/**
	 * Recycles the previous bitmap, so one returned earlier by getPremiumBitmap(0) can no longer
	 * be drawn.
	 */
	public static void setPremiumBitmap(Bitmap _premiumBitmap) {
		if (premiumBitmap != null) {
			premiumBitmap.recycle();
		}
		premiumBitmap = _premiumBitmap;
	}

	public static double getLatitude() {
		return latitude;
	}

	public static void setLatitude(double latitude) {
		PremiumController.latitude = latitude;
	}

	public static double getLongitude() {
		return longitude;
	}

	public static void setLongitude(double longitude) {
		PremiumController.longitude = longitude;
	}

	public static int getDegree() {
		return degree;
	}

	public static void setDegree(int degree) {
		PremiumController.degree = degree;
	}

}
