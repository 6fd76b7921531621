/*
 * Fetches one page of the people the current user follows. The request names no user, only
 * startIndex and length. The parsed list goes to processObj1, or the disconnect toast is shown.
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

public class GetMyFolloweesJson extends Connect {

	ArrayList<UserProfile> userProfiles = null;
	ProcessData processData = null;
	SimpleObjs followees = null;

	public GetMyFolloweesJson(Activity activity, ProcessData processData) {
		super(activity, "正在获取我关注的人...");
		this.processData = processData;
	}

	protected Void doInBackground(Void... arg0) {

		myHttpGet.put("startIndex", String.valueOf(startIndex));
		myHttpGet.put("length", String.valueOf(length));
		myResult = myHttpGet.doGet(MyURL.GET_MY_FOLLOWEES_JSON());

		try {
			// followees stays null if parsing throws and is passed on as such when connectResult
			// is ok.
			followees = JsonHandler.readUserProfiles(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return super.doInBackground(arg0);
	}

	protected void onPostExecute(Void result) {

		if (connectResult.isOk()) {
			processData.processObj1(followees);
		} else {
			Toast.makeText(activity, R.string.toast_disconnect, Toast.LENGTH_SHORT).show();
		}

		super.onPostExecute(result);
	}
}
