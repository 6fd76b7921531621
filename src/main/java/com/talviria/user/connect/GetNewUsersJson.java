/*
 * Fetches one page of recently joined users and hands the parsed list to processObj2. The other
 * list requests here use processObj1 instead. Failure shows the disconnect toast.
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

import java.util.ArrayList;

import org.json.JSONException;

public class GetNewUsersJson extends Connect {

	ArrayList<UserProfile> userProfiles = null;
	ProcessData processData = null;
	SimpleObjs newUsers = null;

	public GetNewUsersJson(Activity activity, ProcessData processData) {
		super(activity, "正在查找最新加入的朋友...");
		this.processData = processData;
	}

	protected Void doInBackground(Void... arg0) {

		myHttpGet.put("startIndex", String.valueOf(startIndex));
		myHttpGet.put("length", String.valueOf(length));
		myResult = myHttpGet.doGet(MyURL.GET_NEW_USERS_JSON());

		try {
			// newUsers stays null when the reply is not valid JSON, and that null is what
			// processObj2 receives on an ok result.
			newUsers = JsonHandler.readUserProfiles(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return super.doInBackground(arg0);
	}

	protected void onPostExecute(Void result) {

		if (connectResult.isOk()) {
			// A receiver must handle this list in processObj2; processObj1 is never called by this
			// request.
			processData.processObj2(newUsers);
		} else {
			Toast.makeText(activity, R.string.toast_disconnect, Toast.LENGTH_SHORT).show();
		}

		super.onPostExecute(result);
	}
}
