/*
 * Saves the user's name, gender and description, then uploads the avatar as a second request only
 * if that save succeeds and an image was given. Both steps write the same connectResult, and the
 * avatar reply overwrites the first result. So onPostExecute reports success only when every step
 * that ran succeeded. On success the caller gets processObj1 and auto-login is turned off; on
 * failure it gets failConnect.
 */
package com.talviria.user.connect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.ConnectResult;
import com.talviria.common.obj.ErrCode;
import com.talviria.methods.SpMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MultiPost;
import com.talviria.network.MyURL;
import com.talviria.user.UserProfile;
import com.talviria.utils.JsonHandler;

import java.util.HashMap;

import org.json.JSONException;

public class UploadUserProfileJson extends Connect {

	ProcessData processData = null;
	String userName = null;
	boolean isMale;
	String description = null;
	Bitmap profileImage = null;
	HashMap<String, String> params = null;

	public UploadUserProfileJson(Activity activity, ProcessData processData,
			String userName, String description, boolean isMale,
			Bitmap profileImage) {
		super(activity, R.string.connect_saving_profile);
		this.processData = processData;
		this.userName = userName;
		this.isMale = isMale;
		this.description = description;
		this.profileImage = profileImage;
		params = new HashMap<String, String>();
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		myHttpPost.put("sessionID", UserProfile.getMyProfile().getSessionID());
		myHttpPost.put("userName", userName);
		// Gender is sent as one letter: "m" when isMale is true, "f" otherwise.
		myHttpPost.put("gender", isMale ? "m" : "f");
		myHttpPost.put("description", description);
		myResult = myHttpPost.doPost(MyURL.CHANGE_USER_PROFILE_JSON());

		try {
			connectResult = JsonHandler.readRequest(myResult);
		} catch (JSONException e) {
			// An unparseable reply becomes a DISCONNECT failure, so the check below reads a
			// definite result instead of an earlier value.
			connectResult = new ConnectResult(false, ErrCode.DISCONNECT);
			e.printStackTrace();
		}
		if (connectResult.isOk()) {
			// params serves only the avatar upload, so it is cleared and refilled with the session
			// ID before use.
			params.clear();
			params.put("sessionID", UserProfile.getMyProfile().getSessionID());
			if (profileImage != null) {
				myResult = MultiPost.doPost(MyURL.UPLOAD_AVATAR_JSON(), params,
						"avatar", profileImage);
				try {
					connectResult = JsonHandler.readRequest(myResult);
				} catch (JSONException e) {
					connectResult = new ConnectResult(false, ErrCode.DISCONNECT);
					e.printStackTrace();
				}
			}
			// Reached only after a successful profile save; the failure branch returns null
			// without running the base doInBackground, so the avatar step is skipped and the
			// failure stands.
			return super.doInBackground(arg0);
		}else
			return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (connectResult.isOk()) {
			processData.processObj1(null);
			SpMethods.setAutoLogin(activity, false);
			Toast.makeText(activity, R.string.toast_save_profile_succeed,
					Toast.LENGTH_SHORT).show();
		} else {
			processData.failConnect(null);
			Toast.makeText(activity, R.string.toast_disconnect,
					Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}
}
