/*
 * Fetches one page of premiums within radius meters of a point. Paging uses the inherited
 * startIndex and length: the first page (startIndex 0) is cached and a failure there is reported,
 * while a failed later page produces no callback. Cancelling reports failConnect("stop"), so the
 * callback can tell a stop apart from a failed request, which passes null.
 */
package com.talviria.premium.connect;

import android.app.Activity;

import com.talviria.common.connect.Connect;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.SpMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.premium.TagType;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

public class GetNearbyPremiumsJson extends Connect {
	
	ProcessData processData = null;
	SimpleObjs objs = null;
	/**
	 * Not sent to the server; they are only passed along when the first page is cached.
	 */
	String provinceName = null, cityName = null;
	double latitude, longitude;
	int radius;

	public GetNearbyPremiumsJson(Activity activity, ProcessData processData, String provinceName,
			String cityName, double latitude, double longitude, int radius) {
		// The progress text embeds the radius, so a radius of 500 shows a 500-meter search
		// message.
		super(activity, "正在搜索附近"+radius+"米的信息...");
		this.processData = processData;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		myHttpGet.put("startIndex", String.valueOf(startIndex));
		myHttpGet.put("length", String.valueOf(length));
		myHttpGet.put("latitude", String.valueOf(latitude));
		myHttpGet.put("longitude", String.valueOf(longitude));
		myHttpGet.put("radius", String.valueOf(radius));
		myResult = myHttpGet.doGet(MyURL.GET_NEARBY_PREMIUMS_JSON());
		try {
			objs = JsonHandler.readPremiums(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.doInBackground(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		if (connectResult.isOk()) {
			if (startIndex == 0)
			{
				// Cached with an empty tag type name and TagType.NEARBY as the kind.
				SpMethods.setPremiums(activity, myResult, provinceName, cityName, "", TagType.NEARBY);
			}
			processData.processObj1(objs);
		}
		else if (startIndex == 0)
		{
			processData.failConnect(null);
		}
		super.onPostExecute(result);
	}
	
	@Override
	protected void onCancelled() {
		// "stop" distinguishes cancellation from the null passed on a failed first page.
		processData.failConnect("stop");
		super.onCancelled();
	}
}
