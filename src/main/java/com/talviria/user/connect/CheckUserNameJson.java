/*
 * Posts a candidate user name in the background, then toasts whether it is free or already taken;
 * it reports to no receiver.
 */
package com.talviria.user.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.ErrCode;
import com.talviria.network.MyURL;

public class CheckUserNameJson extends Connect {

	String userName = null;
	
	public CheckUserNameJson(Activity activity, String userName) {
		super(activity, R.string.connect_checking_user_name);
		this.userName = userName;
	}
	
	protected Void doInBackground(Void... arg0) {
		myHttpPost.put("userName", userName);
		// Only the raw reply is kept here; this class does not set the connectResult that
		// onPostExecute reads.
		myResult = myHttpPost.doPost(MyURL.CHECK_USER_NAME_JSON());
		return super.doInBackground(arg0);
	}

	protected void onPostExecute(Void result) {
		
		// Only error "131" means the name is taken; a failed request gets Connect's toast.
		if (connectResult.isOk()) {
			Toast.makeText(activity, R.string.toast_no_user_name_exist, Toast.LENGTH_SHORT).show();
		} else if (connectResult.getErrCode().equals(ErrCode.USER_NAME_EXIST_ERROR)) {
			Toast.makeText(activity, R.string.toast_user_name_exist, Toast.LENGTH_SHORT).show();
		}
		
		super.onPostExecute(result);
	}
}
