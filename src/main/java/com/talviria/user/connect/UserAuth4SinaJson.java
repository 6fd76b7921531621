/*
 * Sends a Sina account's uid, access token and expiry value to the server as GET parameters, with
 * no progress message and no result handling of its own.
 */
package com.talviria.user.connect;

import android.app.Activity;

import com.talviria.common.connect.Connect;
import com.talviria.network.MyURL;

/**     
 * Sends the Sina account's uid and access token to the server.
 */
public class UserAuth4SinaJson extends Connect {
	String uid = null;
	String token = null;
	String expires_in = null;
	
	public UserAuth4SinaJson(Activity activity, String uid, String token, String expires_in) {
		super(activity, null);
		this.uid = uid;
		this.token = token;
		this.expires_in = expires_in;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		myHttpGet.put("sinaID", uid);
		myHttpGet.put("sina_access_token", token);
		// expires_in is passed through unchanged under the sina_expire_at key.
		myHttpGet.put("sina_expire_at", expires_in);
		myResult = myHttpGet.doGet(MyURL.USER_AUTH_4_SINA_JSON());
		return super.doInBackground(arg0);
	}
}
