package com.talviria.user.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.common.connect.Connect;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;

/**
 * Unfollows one user by ID and hands that same ID to processObj2.
 */
public class DefollowUserJson extends Connect {
	
	ProcessData processData = null;
	String followerID = null;

	public DefollowUserJson(Activity activity, ProcessData processData, String followerID) {
		super(activity, "正在取消关注，请稍等...");
		this.processData = processData;
		this.followerID = followerID;
	}
	
	protected Void doInBackground(Void... arg0) {
		
		myHttpGet.put("followeeID", followerID);
		myResult = myHttpGet.doGet(MyURL.DEFOLLOW_USER_JSON());

		return super.doInBackground(arg0);
	}

	/**
	 * Both branches call processObj2, so the row switches to unfollowed whatever the server
	 * returns. Only the toast text differs.
	 */
	protected void onPostExecute(Void result) {
		
		if (connectResult.isOk()) {
			processData.processObj2(followerID);
			Toast.makeText(activity, "取消关注成功", Toast.LENGTH_SHORT).show();
		} else {
			processData.processObj2(followerID);
			Toast.makeText(activity, "已取消关注", Toast.LENGTH_SHORT).show();
		}
		
		super.onPostExecute(result);
	}
}
