/*
 * Downloads the province list, caches its raw JSON, and passes the parsed provinces to
 * processData.processObj1 when the request succeeds; a failure produces no callback.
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

public class GetProvincesJson extends Connect {
	
	ProcessData processData = null;
	SimpleObjs provinces = null;

	public GetProvincesJson(Activity activity, ProcessData processData) {
		super(activity, R.string.connect_downloading_provinces);
		this.processData = processData;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// Clears any leftover parameters so the request goes out with none.
		myHttpGet.clear();
		myResult = myHttpGet.doGet(MyURL.GET_COUPON_PROVINCES_JSON());
		try {
			provinces = JsonHandler.readProvinces(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.doInBackground(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		if (connectResult.isOk()) {
			// The raw response string is cached, not the parsed provinces.
			SpMethods.setCouponProvinces(activity, myResult);
			processData.processObj1(provinces);
		}
		super.onPostExecute(result);
	}
	
}
