/*
 * Asks the server to reset one notification counter, chosen by messageType, and shows a short
 * toast when the reset succeeds.
 */
package com.talviria.premium.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.common.connect.Connect;
import com.talviria.network.MyURL;

public class ClearNotifyCountJson extends Connect {
	
	/**
	 * Starts as COMMENT_COUNT, but the only constructor always overwrites it with the caller's
	 * value.
	 */
	int messageType = COMMENT_COUNT;
	public static final int COMMENT_COUNT = 1;
	public static final int FOLLOW_COUNT = 2;
	
	public ClearNotifyCountJson(Activity activity, int messageType) {
		// Passes null where the other requests here pass a progress message.
		super(activity, null);
		this.messageType = messageType;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Sent as text, so FOLLOW_COUNT goes out as "2" and COMMENT_COUNT as "1".
		myHttpGet.put("messageType", String.valueOf(messageType));
		myResult = myHttpGet.doGet(MyURL.CLEAR_NOTIFY_COUNT_JSON());
		return super.doInBackground(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		if (connectResult.isOk()) {
			Toast.makeText(activity, "清空成功", Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}
	
}
