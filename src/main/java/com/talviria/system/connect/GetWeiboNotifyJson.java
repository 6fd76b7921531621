/*
 * Reads the Weibo notification counts on a background thread and extracts the comment count. If
 * that count is positive, it starts the service registered for "com.talviria.NotifyService",
 * passing the count as "weiboCommentCount".
 */
package com.talviria.system.connect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talviria.common.connect.Connect;
import com.talviria.utils.JsonHandler;
import com.talviria.weibo.WeiboMethods;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

import org.json.JSONException;

public class GetWeiboNotifyJson extends Connect {
	int commentCount = 0;
	
	public GetWeiboNotifyJson(Activity activity) {
		// No progress message is passed to Connect for this silent check.
		super(activity, null);
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		Weibo weibo = Weibo.getInstance();
		if (weibo != null) {
			try {
				myResult = WeiboMethods.getWeiboNotify(activity, weibo,
						Weibo.getAppKey());
			} catch (WeiboException e) {
				e.printStackTrace();
			}
			// Parsing runs even after a WeiboException, using whatever myResult already held. A
			// JSONException keeps commentCount at 0.
			try {
				commentCount = JsonHandler.readWeiboCommentCount(myResult);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Returns without calling super.doInBackground, unlike GetLatestInstallerJson.
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (commentCount > 0) {
			Bundle bundle = new Bundle();
			bundle.putInt("weiboCommentCount", commentCount);
			Intent intent = new Intent("com.talviria.NotifyService");
			intent.putExtras(bundle);
			activity.startService(intent);
		}
		super.onPostExecute(result);
	}
}
