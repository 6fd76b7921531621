/*
 * Asks the server, in a background GET, to follow the user with followeeID. On success or an
 * already-followed reply (ACTION_TWICE) it passes that ID to processObj1, so the receiver can mark
 * the user as followed. Any other failure only shows the disconnect toast.
 */
package com.talviria.user.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.ErrCode;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;

public class FollowUserJson extends Connect {
	
	ProcessData processData = null;
	String followeeID = null;

	public FollowUserJson(Activity activity, ProcessData processData, String followeeID) {
		super(activity, "正在关注，请稍等...");
		this.processData = processData;
		this.followeeID = followeeID;
	}
	
	protected Void doInBackground(Void... arg0) {
		
		myHttpGet.put("followeeID", followeeID);
		myResult = myHttpGet.doGet(MyURL.FOLLOW_USER_JSON());

		return super.doInBackground(arg0);
	}

	protected void onPostExecute(Void result) {
		
		if (connectResult.isOk()) {
			processData.processObj1(followeeID);
			Toast.makeText(activity, "关注成功", Toast.LENGTH_SHORT).show();
		} else {
			// An already-followed reply is treated like success, so the row catches up with the
			// server state instead of staying on the follow button.
			if (connectResult.getErrCode().equals(ErrCode.ACTION_TWICE)) {
				processData.processObj1(followeeID);
				Toast.makeText(activity, "已关注过了", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, R.string.toast_disconnect, Toast.LENGTH_SHORT).show();
			}
		}
		
		super.onPostExecute(result);
	}
}
