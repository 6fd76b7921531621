/*
 * Posts the user's complaint text. On success it toasts a confirmation and finishes the calling
 * activity. A failure shows nothing here and leaves the activity open.
 */
package com.talviria.user.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.network.MyURL;

public class UserComplainJson extends Connect {
	String complain = null;
	
	public UserComplainJson(Activity activity, String complain) {
		super(activity, R.string.connect_uploading_complain);
		this.complain = complain;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		myHttpPost.put("context", complain);
		myResult = myHttpPost.doPost(MyURL.USER_COMPLAIN_JSON());
		return super.doInBackground(arg0);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		if(connectResult.isOk()) {
			Toast.makeText(activity, R.string.toast_upload_suggestion_succeed,Toast.LENGTH_SHORT).show();
			activity.finish();
		}
		super.onPostExecute(result);
	}

}
