/*
 * Loads one page of place tags of a given type for a province and city. On success the page goes
 * to processData.processObj1, and the raw JSON of the first page is also cached per city. Only a
 * first-page failure calls failConnect, so a failed later page produces no callback.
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

public class GetPlaceTagsJson extends Connect {
	
	ProcessData processData = null;
	SimpleObjs objs = null;
	String provinceName = null, cityName = null, tagTypeName = null;
	
	public GetPlaceTagsJson(Activity activity, ProcessData processData, String provinceName,
			String cityName, String tagTypeName) {
		super(activity, R.string.connect_downloading_tags);
		this.processData = processData;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.tagTypeName = tagTypeName;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		myHttpGet.put("startIndex", String.valueOf(startIndex));
		myHttpGet.put("length", String.valueOf(length));
		// provinceName is sent to the server but is not passed to the cache below.
		myHttpGet.put("provinceName", provinceName);
		myHttpGet.put("cityName", cityName);
		myHttpGet.put("tagTypeName", tagTypeName);
		myResult = myHttpGet.doGet(MyURL.GET_TAGS_BY_TYPE_JSON());
		try {
			objs = JsonHandler.readPlaceTags(myResult);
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
				// Only cityName accompanies the cached response; tagTypeName is not passed.
				SpMethods.setPlaceTags(activity, myResult, cityName);
			}
			processData.processObj1(objs);
		}
		else if (startIndex == 0)
		{
			processData.failConnect(null);
		}
		super.onPostExecute(result);
	}
	
}
