/*
 * Turns a raw GPS fix into a Geo with an offset position and a readable address, then hands it to
 * processData through processObj5. doInBackground runs up to three GET requests on the shared
 * myHttpGet: a Weibo offset conversion, Google reverse geocoding of the offset point, and, only
 * when Google yields no address, a Weibo geocoder lookup. Each step falls back rather than
 * aborting, so geo is set on every normal path.
 */
package com.talviria.premium.connect;

import com.talviria.common.connect.BaseConnect;
import com.talviria.common.obj.Geo;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.utils.JsonHandler;
import com.weibo.net.Weibo;

import org.json.JSONException;

public class GetAddressJson extends BaseConnect {
	
	Geo geo = null;
	ProcessData processData = null;
	double earthLatitude, earthLongitude;
	
	public GetAddressJson(ProcessData processData, double earthLatitude,
			double earthLongitude) {
		this.processData = processData;
		this.earthLatitude = earthLatitude;
		this.earthLongitude = earthLongitude;
	}

	@Override
	protected Void doInBackground(Void... params) {
		myHttpGet.put("source", Weibo.getAppKey());
		// Longitude comes first here: latitude 31.2 and longitude 121.5 go out as "121.5,31.2".
		myHttpGet.put("coordinate", earthLongitude+","+earthLatitude);
		myResult = myHttpGet.doGet(MyURL.GPS_TO_OFFSET());
		try {
			geo = JsonHandler.readGeoPoint(myResult, earthLatitude, earthLongitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// without an offset result, use the raw GPS coordinates
		if (geo == null)
		{
			// The raw coordinates fill both position pairs so the later lookups still have a point
			// to query.
			geo = new Geo(earthLatitude, earthLongitude, earthLatitude, earthLongitude);
		}
		
		// Empties the previous request's parameters so the Weibo source and coordinate are not
		// sent along to Google.
		myHttpGet.clear();
		myHttpGet.put("language", "zh_CN");
		// Google expects latitude first, the reverse of the Weibo requests: the same point goes
		// out as "31.2,121.5".
		myHttpGet.put("latlng", geo.getLatitude()+","+geo.getLongitude());
		myHttpGet.put("sensor", "false");
		myResult = myHttpGet.doGet("http://maps.google.cn/maps/api/geocode/json");
		String address = null;
		try {
			address = JsonHandler.readGoogleAddress(myResult);
			// Reached only when parsing did not throw; address may still be null, which triggers
			// the fallback below.
			geo.setAddress(address);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// fall back to the weibo geocoder when google gives no address
		if (address == null)
		{
			myHttpGet.clear();
			myHttpGet.put("source", Weibo.getAppKey());
			myHttpGet.put("coordinate", geo.getLongitude()+","+geo.getLatitude());
			myResult = myHttpGet.doGet(MyURL.GEO_TO_ADDRESS());
			try {
				address = JsonHandler.readAddress(myResult);
				geo.setAddress(address);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return super.doInBackground(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// doInBackground leaves geo non-null on every normal path, but its address can be null
		// when both lookups fail.
		if (geo != null)
		{
			processData.processObj5(geo);
		}
		super.onPostExecute(result);
	}
	
}
