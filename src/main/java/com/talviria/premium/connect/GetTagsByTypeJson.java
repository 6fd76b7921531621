/*
 * Downloads one page of tags of a single tag type for a province and city, then hands them to the
 * caller's ProcessData. doInBackground builds the GET query from the inherited paging fields
 * startIndex and length and the constructor's filters. It parses the reply into objs and leaves
 * the raw reply in myResult. onPostExecute then reads both on the UI thread and caches the raw
 * text of the first page through SpMethods.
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

public class GetTagsByTypeJson extends Connect {
	ProcessData processData = null;
	SimpleObjs objs = null;
	String provinceName = null;
	String cityName = null;
	String tagTypeName = null;
	boolean isClassTag = false;

	public GetTagsByTypeJson(Activity activity, ProcessData processData, String provinceName, String cityName, String tagTypeName,
			boolean isClassTag) {
		super(activity, R.string.connect_downloading_tags);
		this.processData = processData;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.tagTypeName = tagTypeName;
		this.isClassTag = isClassTag;
	}

	@Override
	protected Void doInBackground(Void... params) {
		myHttpGet.put("startIndex", String.valueOf(startIndex));
		myHttpGet.put("length", String.valueOf(length));
		myHttpGet.put("provinceName", provinceName);
		myHttpGet.put("cityName", cityName);
		myHttpGet.put("tagTypeName", tagTypeName);
		myResult = myHttpGet.doGet(MyURL.GET_TAGS_BY_TYPE_JSON());
		try {
			// If parsing throws, objs stays null, and that null is what processObj1 receives when
			// the connection result is OK.
			objs = JsonHandler.readTags(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.doInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		if (connectResult.isOk()) {
			// Only the page at startIndex 0 is written to shared preferences, so a request for a
			// later page, such as startIndex 20, leaves the cached first page as it is.
			if (startIndex == 0) {
				// write to sp
				SpMethods.setTags(activity, myResult, tagTypeName, cityName);
			}
			processData.processObj1(objs);
		} else if (startIndex == 0) {
			processData.failConnect(null);
		}
		super.onPostExecute(result);
	}
}
