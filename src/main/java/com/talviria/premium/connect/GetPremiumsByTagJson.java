/*
 * Fetches one page of premiums carrying a specific tag, narrowed by tag type, province and city.
 * It follows the same paging rule as the other list requests but caches nothing: results go
 * straight to processData.processObj1, and only a failed first page calls failConnect.
 */
package com.talviria.premium.connect;

import android.app.Activity;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

public class GetPremiumsByTagJson extends Connect {
	
	ProcessData processData = null;
	SimpleObjs objs = null;
	String tagTypeName = null, tagName = null, provinceName = null, cityName = null;
	
	public GetPremiumsByTagJson(Activity activity, ProcessData processData, String tagTypeName,
			String tagName, String provinceName, String cityName) {
		super(activity, R.string.connect_downloading_premiums);
		this.processData = processData;
		this.tagTypeName = tagTypeName;
		this.tagName = tagName;
		this.provinceName = provinceName;
		this.cityName = cityName;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		myHttpGet.put("startIndex", String.valueOf(startIndex));
		myHttpGet.put("length", String.valueOf(length));
		myHttpGet.put("tagTypeName", tagTypeName);
		// Both the tag type and the tag name are sent with the paging and location filters.
		myHttpGet.put("tagName", tagName);
		myHttpGet.put("provinceName", provinceName);
		myHttpGet.put("cityName", cityName);
		myResult = myHttpGet.doGet(MyURL.GET_PREMIUMS_BY_TAG_JSON());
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
			processData.processObj1(objs);
		}
		else if (startIndex == 0)
		{
			processData.failConnect(null);
		}
		super.onPostExecute(result);
	}
	
}
