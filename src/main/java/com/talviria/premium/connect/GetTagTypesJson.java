/*
 * Fetches one page of tag types, class tags or the other kind depending on isClassTag, and passes
 * the parsed page to processData.processObj1. The same flag is sent to the server and given to the
 * parser. A failed first page calls failConnect; later failures produce no callback.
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

public class GetTagTypesJson extends Connect {
	
	ProcessData processData = null;
	SimpleObjs objs = null;
	boolean isClassTag;

	public GetTagTypesJson(Activity activity, ProcessData processData, boolean isClassTag) {
		super(activity, R.string.connect_downloading_tags);
		this.isClassTag = isClassTag;
		this.processData = processData;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		myHttpGet.put("startIndex", String.valueOf(startIndex));
		myHttpGet.put("length", String.valueOf(length));
		// The boolean is sent as text, so true goes out as "true" and false as "false".
		myHttpGet.put("kind", String.valueOf(isClassTag));
		myResult = myHttpGet.doGet(MyURL.GET_TAG_TYPES_JSON());
		try {
			// The flag also tells the parser which kind of tag type to build.
			objs = JsonHandler.readTagTypes(myResult, isClassTag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.doInBackground(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		if (connectResult.isOk()) {
			if (startIndex == 0 && isClassTag)
			{
				// Only the first page of class tag types is cached with setClassTags.
				SpMethods.setClassTags(activity, myResult);
			}
			processData.processObj1(objs);
		}
		else if (startIndex == 0)
		{
			// Reported for any failed first page, class tags or not.
			processData.failConnect(null);
		}
		super.onPostExecute(result);
	}
	
}
