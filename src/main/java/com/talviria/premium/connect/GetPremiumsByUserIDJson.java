/*
 * Fetches one page of premiums posted by the user identified by userID and returns it through
 * processData.processObj1. Nothing is cached; failure is reported through failConnect only for the
 * first page (startIndex 0), so a failed later page produces no callback.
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

public class GetPremiumsByUserIDJson extends Connect {
	
	ProcessData processData = null;
	SimpleObjs objs = null;
	String userID = null;

	public GetPremiumsByUserIDJson(Activity activity, ProcessData processData, String userID) {
		super(activity, R.string.connect_downloading_premiums);
		this.processData = processData;
		this.userID = userID;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		myHttpGet.put("startIndex", String.valueOf(startIndex));
		myHttpGet.put("length", String.valueOf(length));
		// The user ID is the only filter besides paging.
		myHttpGet.put("userID", userID);
		myResult = myHttpGet.doGet(MyURL.GET_PREMIUMS_BY_USER_ID_JSON());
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
