/*
 * Fetches one page of premiums for a whole tag type within a province and city. On success the
 * first page is cached with TagType.CLASS as its kind, and each page goes to
 * processData.processObj1; only a failed first page calls failConnect.
 */
package com.talviria.premium.connect;

import android.app.Activity;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.SpMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.premium.TagType;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

public class GetPremiumsByTagTypeJson extends Connect {
	
	ProcessData processData = null;
	SimpleObjs objs = null;
	String tagTypeName = null, provinceName = null, cityName = null;
	boolean isClassTag;
	
	public GetPremiumsByTagTypeJson(Activity activity, ProcessData processData, String tagTypeName,
			boolean isClassTag, String provinceName, String cityName) {
		super(activity, R.string.connect_downloading_premiums);
		this.processData = processData;
		this.tagTypeName = tagTypeName;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.isClassTag = isClassTag;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		myHttpGet.put("startIndex", String.valueOf(startIndex));
		myHttpGet.put("length", String.valueOf(length));
		// No tag name is sent, so the request covers every tag under this type.
		myHttpGet.put("tagTypeName", tagTypeName);
		myHttpGet.put("provinceName", provinceName);
		myHttpGet.put("cityName", cityName);
		myResult = myHttpGet.doGet(MyURL.GET_PREMIUMS_BY_TAG_TYPE_JSON());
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
				// tagTypeName goes into the cache call here, where the nearby request passes an
				// empty string.
				SpMethods.setPremiums(activity, myResult, provinceName, cityName, tagTypeName, TagType.CLASS);
			}
			processData.processObj1(objs);
		}
		else if (startIndex == 0)
		{
			// A failed later page produces no callback.
			processData.failConnect(null);
		}
		super.onPostExecute(result);
	}
	
}
