/*
 * Downloads the city list for one province, parses it, and on success caches the raw JSON under
 * the province ID before passing the parsed list to processData.processObj2.
 */
package com.talviria.premium.connect;

import android.app.Activity;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.SpMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

public class GetCitiesJson extends Connect {
	
	ProcessData processData = null;
	String provinceID = null;
	SimpleObjs cities = null;

	public GetCitiesJson(Activity activity, ProcessData processData, String provinceID) {
		super(activity, R.string.connect_downloading_cities);
		this.processData = processData;
		this.provinceID = provinceID;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// Clears any leftover parameters so only provinceID is sent.
		myHttpGet.clear();
		myHttpGet.put("provinceID", provinceID);
		myResult = myHttpGet.doGet(MyURL.GET_COUPON_CITIES_JSON());
		try {
			// cities stays null on a parse error; onPostExecute checks only connectResult, not
			// cities.
			cities = JsonHandler.readCities(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.doInBackground(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		if (connectResult.isOk()) {
			// Caches the raw response string, not the parsed cities, together with provinceID.
			SpMethods.setCouponCities(activity, myResult, provinceID);
			processData.processObj2(cities);
		}
		super.onPostExecute(result);
	}
	
}
