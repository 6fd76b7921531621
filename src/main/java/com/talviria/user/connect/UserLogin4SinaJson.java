/*
 * Logs in with a Sina uid, token and expiry, parsing the reply into a UserProfile and caching the
 * raw reply in preferences when parsing succeeds. onPostExecute then installs the profile and
 * passes it to processObj1. When the server reports that no such account exists, it instead hands
 * a Bundle of the Sina credentials to processObj3 so the caller can start registration. Any other
 * failure goes to failConnect.
 */
package com.talviria.user.connect;

import android.app.Activity;
import android.os.Bundle;

import com.talviria.common.connect.Connect;
import com.talviria.common.obj.ErrCode;
import com.talviria.methods.SpMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.system.SystemSetting;
import com.talviria.user.UserProfile;
import com.talviria.utils.JsonHandler;

/**     
 * login as sina user,
 * which will get a result that can directly use with login method
 */
public class UserLogin4SinaJson extends Connect {
	String uid = null;
	String token = null;
	String expires_in = null;
	UserProfile userProfile = null;
	ProcessData processData = null;
	
	public UserLogin4SinaJson(Activity activity, ProcessData processData, String uid, String token, String expires_in) {
		super(activity, null);
		this.processData = processData;
		this.uid = uid;
		this.token = token;
		this.expires_in = expires_in;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// Cleared first so no parameters left in myHttpGet from an earlier use are sent with this
		// login.
		myHttpGet.clear();
		myHttpGet.put("sinaID", uid);
		myHttpGet.put("sina_access_token", token);
		myHttpGet.put("sina_expire_at", expires_in);
		myHttpGet.put("softwareVersion", SystemSetting.SOFTWARE_VERSION);
		myResult = myHttpGet.doGet(MyURL.USER_LOGIN_4_SINA_JSON());
		try {
			// Any exception is caught here, not just JSON errors, and userProfile then stays null.
			userProfile = JsonHandler.readUserProfile(myResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (userProfile != null) {
			// The raw reply string is stored, not the parsed object.
			SpMethods.setMyUserProfile(activity, myResult);
		}
		return super.doInBackground(arg0);
	}

	@Override
	protected void onPostExecute(Void result) {
		if(connectResult.isOk()) {
			UserProfile.initMyProfile(userProfile);
			processData.processObj1(userProfile);
		}else {
			if (connectResult.getErrCode().equals(ErrCode.NO_EMAIL_EXIST_ERROR)) {
				//未注册，启动注册新用户流程
				Bundle bundle = new Bundle();
				// The Bundle keys "access_token" and "expires_in" differ from the request
				// parameter names, and the receiver must read these keys.
				bundle.putString("uid", uid);
				bundle.putString("access_token", token);
				bundle.putString("expires_in", expires_in);
				processData.processObj3(bundle);
			}
			else {
				processData.failConnect(null);
			}
		}
		super.onPostExecute(result);
	}
}
