/*
 * Asks the server, in a background GET, to stop following the user identified by followeeID. On
 * the UI thread it reports the outcome to a ProcessData receiver through processObj2 with that ID,
 * so a list such as UserProfileAdapter can redraw the row.
 */
package com.talviria.user.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.ErrCode;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;

public class DefollowUserJson extends Connect {
	
	ProcessData processData = null;
	String followeeID = null;

	public DefollowUserJson(Activity activity, ProcessData processData, String followeeID) {
		super(activity, "正在取消关注，请稍等...");
		this.processData = processData;
		this.followeeID = followeeID;
	}
	
	protected Void doInBackground(Void... arg0) {
		
		// Only the followee is sent; the request does not name the follower.
		myHttpGet.put("followeeID", followeeID);
		myResult = myHttpGet.doGet(MyURL.DEFOLLOW_USER_JSON());

		return super.doInBackground(arg0);
	}

	/**
	 * Success and error "130" (not followed any more) switch the row to unfollowed; any other
	 * failure leaves the row unchanged and shows the disconnect toast.
	 */
	protected void onPostExecute(Void result) {
		
		if (connectResult.isOk()) {
			// The ID passed back is the one given to the constructor, and the receiver matches it
			// against its own list.
			processData.processObj2(followeeID);
			Toast.makeText(activity, "取消关注成功", Toast.LENGTH_SHORT).show();
		} else if (connectResult.getErrCode().equals(ErrCode.ACTION_TWICE)) {
			processData.processObj2(followeeID);
			Toast.makeText(activity, "已取消关注", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, R.string.toast_disconnect, Toast.LENGTH_SHORT).show();
		}
		
		super.onPostExecute(result);
	}
}
