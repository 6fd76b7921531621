/*
 * Holds one location as two coordinate pairs plus an optional address: the shifted pair used by
 * map and distance code, and the raw GPS pair. Both pairs are fixed when the object is built. Only
 * the address can change afterwards, and it stays null until setAddress is called.
 */
package com.talviria.common.obj;

import java.io.Serializable;

/**
 * 地理位置：latitude/longitude 为偏移后的坐标（地图、距离用），earth* 为原始GPS坐标。
 * 0 或负值表示未知。
 */
public class Geo implements Serializable {

	private static final long serialVersionUID = 1L;
	double latitude, longitude;
	double earthLatitude, earthLongitude;
	String address = null;

	public Geo(double latitude, double longitude, double earthLatitude, double earthLongitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.earthLatitude = earthLatitude;
		this.earthLongitude = earthLongitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getEarthLatitude() {
		return earthLatitude;
	}

	public double getEarthLongitude() {
		return earthLongitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
