/*
 * Fetches a user profile in a background GET that adds no parameters of its own. On success it
 * hands the parsed UserProfile to processObj5 and saves the raw JSON through
 * SpMethods.setUserProfile. Failure shows the disconnect toast.
 */
package com.talviria.user.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.methods.SpMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.user.UserProfile;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

public class GetUserProfileJson extends Connect {

	UserProfile userProfile = null;
	ProcessData processData = null;
	
	public GetUserProfileJson(Activity activity, ProcessData processData) {
		// No progress message is given to Connect.
		super(activity, null);
		this.processData = processData;
	}
	
	protected Void doInBackground(Void... arg0) {

		myResult = myHttpGet.doGet(MyURL.GET_USER_PROFILE_JSON());

		try {
			userProfile = JsonHandler.readUserProfile(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.doInBackground(arg0);
	}

	protected void onPostExecute(Void result) {
		
		if (connectResult.isOk()) {
			// The receiver is called before the cache is written, so during that call SpMethods
			// still holds the previous JSON.
			processData.processObj5(userProfile);
			SpMethods.setUserProfile(activity, myResult);
		} else {
			Toast.makeText(activity, R.string.toast_disconnect, Toast.LENGTH_SHORT).show();
		}
		
		super.onPostExecute(result);
	}
}
