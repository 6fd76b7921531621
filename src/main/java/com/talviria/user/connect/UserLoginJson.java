/*
 * Logs in with email and password, trying the POST up to twice and stopping early when the reply
 * reports success. Each attempt whose reply parses into a profile caches the raw reply in
 * preferences. On success the profile is installed globally and a toast is shown. Otherwise an
 * account-error dialog appears and the remember-password and auto-login flags under "UserInfo" are
 * turned off.
 */
package com.talviria.user.connect;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.ConnectResult;
import com.talviria.common.obj.ErrCode;
import com.talviria.methods.DialogMethods;
import com.talviria.methods.SpMethods;
import com.talviria.network.MyURL;
import com.talviria.user.UserProfile;
import com.talviria.utils.JsonHandler;

public class UserLoginJson extends Connect {
	String email = null;
	String password = null;
	String softwareVersion = null;
	/**
	 * activity and connectResult are declared in this class, so its methods read and write these
	 * fields and not any of the same name in Connect.
	 */
	Activity activity = null;
	ConnectResult connectResult = null;
	UserProfile userProfile = null;
	
	public UserLoginJson(Activity activity, String email, String password, String softwareVersion) {
		super(activity, R.string.connect_re_login);
		this.activity=activity;
		this.email=email;
		this.password=password;
		this.softwareVersion=softwareVersion;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		myHttpPost.clear();
		myHttpPost.put("email",email);
		myHttpPost.put("password", password);
		myHttpPost.put("softwareVersion", softwareVersion);
		//试图连接服务器两次
		for(int trytimes=0; trytimes<2; trytimes++) {
			this.myResult = "";
			myResult = myHttpPost.doPost(MyURL.USER_LOGIN_JSON());
			try {
				// userProfile is not reset between attempts, so a profile parsed on the first try
				// survives a failed parse on the second.
				userProfile = JsonHandler.readUserProfile(myResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (userProfile != null) {
				SpMethods.setMyUserProfile(activity, myResult);
			}
			try {
				//验证返回结果，成功则不再重试
				connectResult = JsonHandler.readRequest(myResult);
				if(connectResult.isOk()) {
					break;
				}
			} catch (Exception e) {
				// A parse failure records DISCONNECT and the loop goes on to the second attempt;
				// after two failures this is the result onPostExecute sees.
				connectResult = new ConnectResult(false,ErrCode.DISCONNECT);
				e.printStackTrace();
			}
		}
		return super.doInBackground(arg0);
	}

	@Override
	protected void onPostExecute(Void result) {
		// Both checks are needed because a reply can report success yet fail to parse into a
		// profile.
		if(connectResult.isOk() && userProfile != null) {
			UserProfile.initMyProfile(userProfile);
			Toast.makeText(activity, R.string.connect_re_login,
					Toast.LENGTH_SHORT).show();
		} else {			
			DialogMethods.showAlerDialogText(activity, activity.getString(
					R.string.dialog_account_error_title), activity.getString(R.string.dialog_account_error_msg_2));
			//登录失败后取消记住密码和自动登录
			SharedPreferences sp = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			// Each flag is committed through its own editor, and both writes finish synchronously
			// before the base onPostExecute runs.
			sp.edit().putBoolean("rememberPwd", false).commit();
			sp.edit().putBoolean("autoLogin", false).commit();
		}
		super.onPostExecute(result);
	}
}
