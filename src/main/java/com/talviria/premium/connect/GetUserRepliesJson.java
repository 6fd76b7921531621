/*
 * Loads a page of user replies and passes them to the caller's ProcessData when the request
 * succeeds. doInBackground first sends a GET to the notify-count clearing endpoint with
 * messageType 1, then reuses the same myHttpGet for the replies query with the session ID and
 * paging fields.
 */
package com.talviria.premium.connect;

import android.app.Activity;

import com.talviria.common.connect.Connect;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.user.UserProfile;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

public class GetUserRepliesJson extends Connect {
	SimpleObjs replies = null;
	ProcessData processData = null;

	public GetUserRepliesJson(Activity activity, ProcessData processData) {
		super(activity, "正在下载相关信息...");
		this.processData = processData;
	}

	@Override
	protected Void doInBackground(Void... params) {

		myHttpGet.put("messageType", "1");
		// The result of this first request is overwritten below without being checked, so only the
		// replies request decides success.
		myResult = myHttpGet.doGet(MyURL.CLEAR_NOTIFY_COUNT_JSON());

		// Removes messageType so it is not sent with the replies request.
		myHttpGet.clear();

		myHttpGet.put("sessionID", UserProfile.getMyProfile().getSessionID());
		myHttpGet.put("startIndex", String.valueOf(startIndex));
		myHttpGet.put("length", String.valueOf(length));

		myResult = myHttpGet.doGet(MyURL.GET_USER_REPLIES_JSON());

		try {
			replies = JsonHandler.readUserReplies(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return super.doInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		if (connectResult.isOk()) {
			// There is no else branch, so a failure produces no callback to processData.
			processData.processObj1(replies);
		}
		super.onPostExecute(result);
	}
}
