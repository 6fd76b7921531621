/*
 * Runs as a BaseConnect background task that fills the static geo, which all instances share. It
 * takes the last known network fix, or the GPS one when there is none. It then sends the raw
 * coordinates to MyURL.GPS_TO_OFFSET through the inherited myHttpGet and parses the reply with
 * JsonHandler.readGeoPoint. When no fix exists, geo keeps its previous value.
 */
package com.talviria.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.talviria.common.connect.BaseConnect;
import com.talviria.common.obj.Geo;
import com.talviria.network.MyURL;
import com.weibo.net.Weibo;

import org.json.JSONException;

/**
 * 取得设备最近的位置（先网络定位，再GPS），换算成偏移坐标后保存。
 * getGeo() 的 latitude/longitude 为偏移坐标，earth* 为原始GPS坐标；还没有位置时为 null。
 */
public class NetworkLocation extends BaseConnect {

	static Geo geo = null;
	Activity activity = null;

	public NetworkLocation(Activity activity) {
		this.activity = activity;
	}

	public static Geo getGeo() {
		return geo;
	}

	@Override
	protected Void doInBackground(Void... params) {
		LocationManager locationManager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null)
			location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null)
			return super.doInBackground(params);

		double earthLatitude = location.getLatitude();
		double earthLongitude = location.getLongitude();
		myHttpGet.put("source", Weibo.getAppKey());
		// Longitude goes first: a fix at 39.9 N, 116.4 E is sent as "116.4,39.9".
		myHttpGet.put("coordinate", earthLongitude + "," + earthLatitude);
		myResult = myHttpGet.doGet(MyURL.GPS_TO_OFFSET());
		Geo offset = null;
		try {
			offset = JsonHandler.readGeoPoint(myResult, earthLatitude, earthLongitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 没有偏移结果时用原始坐标
		geo = offset != null ? offset : new Geo(earthLatitude, earthLongitude,
				earthLatitude, earthLongitude);
		// Both exits end in the parent's doInBackground.
		return super.doInBackground(params);
	}

}
