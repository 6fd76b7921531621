/*
 * Fetches one page of the users who follow a given user and passes the parsed list to processObj1,
 * or shows the disconnect toast on failure.
 */
package com.talviria.user.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

public class GetFollowersByUserIDJson extends Connect {

	SimpleObjs followers = null;
	ProcessData processData = null;
	String userID = null;

	public GetFollowersByUserIDJson(Activity activity, ProcessData processData, String userID) {
		super(activity, "正在获取粉丝信息...");
		this.processData = processData;
		this.userID = userID;
	}

	protected Void doInBackground(Void... arg0) {
		
		// The user is sent as followeeID, because the result lists the people following this user.
		myHttpGet.put("followeeID", userID);
		myHttpGet.put("startIndex", String.valueOf(startIndex));
		myHttpGet.put("length", String.valueOf(length));

		myResult = myHttpGet.doGet(MyURL.GET_FOLLOWERS_BY_USER_ID_JSON());
		
		try {
			// followers stays null when the reply is not valid JSON, and that null is what
			// processObj1 receives on an ok result.
			followers = JsonHandler.readUserProfiles(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.doInBackground(arg0);
	}

	protected void onPostExecute(Void result) {

		if (connectResult.isOk()) {
			processData.processObj1(followers);
		} else {
			Toast.makeText(activity, R.string.toast_disconnect, Toast.LENGTH_SHORT).show();
		}

		super.onPostExecute(result);
	}
}
