/*
 * Makes two background GETs: first to the clear-notify-count endpoint with messageType 2, then for
 * one page of the current user's followers. The second request identifies the user by the session
 * ID from UserProfile.getMyProfile(). Only the second reply is kept and parsed, and its list goes
 * to processObj1.
 */
package com.talviria.user.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.user.UserProfile;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

public class GetMyFollowersJson extends Connect {

	SimpleObjs followers = null;
	ProcessData processData = null;
	
	public GetMyFollowersJson(Activity activity, ProcessData processData) {
		super(activity, "正在获取我的粉丝...");
		this.processData = processData;
	}
	
	protected Void doInBackground(Void... arg0) {
		
		myHttpGet.put("messageType", "2");
		// This reply is overwritten below without being read.
		myResult = myHttpGet.doGet(MyURL.CLEAR_NOTIFY_COUNT_JSON());
		
		// Clearing stops messageType from also being sent with the followers request.
		myHttpGet.clear();
		// getMyProfile() must return a profile here, or this line throws before the followers
		// request is made.
		myHttpGet.put("sessionID", UserProfile.getMyProfile().getSessionID());
		myHttpGet.put("startIndex", String.valueOf(startIndex));
		myHttpGet.put("length", String.valueOf(length));

		myResult = myHttpGet.doGet(MyURL.GET_MY_FOLLOWERS_JSON());
		
		try {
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
