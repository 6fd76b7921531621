/*
 * Sends the new user name and the session ID in a background GET and turns the reply into a
 * ConnectResult. On the UI thread it toasts the outcome. It tells its ProcessData receiver through
 * processObj1 on success and processObj2 when the name is already taken. Any other failure only
 * toasts here.
 */
package com.talviria.user.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.ConnectResult;
import com.talviria.common.obj.ErrCode;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

public class ChangeUserNameJson extends Connect {

	ProcessData processData = null;
	String userName = null;
	String sessionID = null;

	public ChangeUserNameJson(Activity activity, ProcessData processData, String userName, String sessionID) {
		super(activity, R.string.connect_saving_profile);
		this.processData = processData;
		this.userName = userName;
		this.sessionID = sessionID;
	}

	protected Void doInBackground(Void... arg0) {

		myHttpGet.put("sessionID", sessionID);
		myHttpGet.put("userName", userName);
		myResult = myHttpGet.doGet(MyURL.CHANGE_USER_NAME_JSON());

		try {
			connectResult = JsonHandler.readRequest(myResult);
		} catch (JSONException e) {
			// A reply that is not valid JSON is recorded as a DISCONNECT failure, so onPostExecute
			// still has a result to branch on.
			connectResult = new ConnectResult(false, ErrCode.DISCONNECT);
			e.printStackTrace();
		}

		return super.doInBackground(arg0);
	}

	protected void onPostExecute(Void result) {

		if (connectResult.isOk()) {
			Toast.makeText(activity, R.string.toast_set_username_succeed, Toast.LENGTH_SHORT).show();
			// Both callbacks pass null, so the receiver learns only which outcome happened, not
			// the name.
			processData.processObj1(null);
		} else {
			if (connectResult.getErrCode().equals(ErrCode.USER_NAME_EXIST_ERROR)) {
				Toast.makeText(activity, R.string.toast_user_name_exist, Toast.LENGTH_SHORT).show();
				processData.processObj2(null);
			} else if (!connectResult.getErrCode().equals(ErrCode.DISCONNECT)) {
				// "122" is toasted by Connect
				Toast.makeText(activity, R.string.toast_disconnect, Toast.LENGTH_SHORT).show();
			}
		}
		// Runs after this class's own toasts and callbacks, so the base class's handling comes
		// last.
		super.onPostExecute(result);
	}
}
