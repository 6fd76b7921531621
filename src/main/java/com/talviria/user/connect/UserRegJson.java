/*
 * Registers a new account with email, user name, password, gender and software version. On success
 * it toasts and calls processObj1. An existing email or user name gets its own toast, and any
 * other error code shows nothing here.
 */
package com.talviria.user.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.ErrCode;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;

public class UserRegJson extends Connect {
	String email = null;
	String password = null;
	String userName = null;
	ProcessData processData = null;
	String softwareVersion = null;
	boolean isMale;
	
	public UserRegJson(Activity activity, ProcessData processData, String email, String userName, String password, boolean isMale, String softwareVersion) {
		super(activity, R.string.connect_registering);
		this.processData=processData;
		this.email=email;
		this.password=password;
		this.userName=userName;
		this.isMale=isMale;
		this.softwareVersion=softwareVersion;
	}
	@Override
	protected Void doInBackground(Void... arg0) {
		myHttpPost.put("email", email);
		myHttpPost.put("password",password);
		myHttpPost.put("userName",userName);
		// Uses "m" for male and "f" otherwise, the same encoding the profile update sends.
		myHttpPost.put("gender", isMale?"m":"f");
		myHttpPost.put("softwareVersion",softwareVersion);
		myResult=myHttpPost.doPost(MyURL.USER_REG_JSON());
		return super.doInBackground(arg0);
	}

	@Override
	protected void onPostExecute(Void result) {
		// The error code is compared with equals, so when isOk is false getErrCode must return a
		// non-null value or this chain throws.
		if(connectResult.isOk()) { 
			Toast.makeText(activity, R.string.toast_register_succeed, Toast.LENGTH_SHORT).show();
			processData.processObj1(null);
		}
		else if (connectResult.getErrCode().equals(ErrCode.EMAIL_EXIST_ERROR))
			Toast.makeText(activity, R.string.toast_email_exist, Toast.LENGTH_SHORT).show();
		else if(connectResult.getErrCode().equals(ErrCode.USER_NAME_EXIST_ERROR))
			Toast.makeText(activity, R.string.toast_user_name_exist, Toast.LENGTH_SHORT).show();
		super.onPostExecute(result);
	}

}
