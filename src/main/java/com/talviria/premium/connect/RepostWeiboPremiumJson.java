/*
 * Reposts the existing Weibo post with the given ID, adds the user's text, and reports the outcome
 * with a toast. doInBackground calls WeiboMethods.repost and parses the reply into status.
 * onPostExecute treats a non-null status as success and finishes the activity; otherwise it shows
 * the failure toast and keeps the activity open.
 */
package com.talviria.premium.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.utils.JsonHandler;
import com.talviria.weibo.WeiboMethods;
import com.talviria.weibo.WeiboStatus;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

import org.json.JSONException;

public class RepostWeiboPremiumJson extends Connect {
	String premiumID = null;
	String weiboID = null;
	String content = null;
	WeiboStatus status = null;

	public RepostWeiboPremiumJson(Activity activity, String premiumID, String weiboID, String content) {
		super(activity, R.string.connect_repost);
		this.premiumID = premiumID;
		this.weiboID = weiboID;
		this.content = content;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Weibo weibo = Weibo.getInstance();
		try {
			// A WeiboException is only printed; myResult then keeps its earlier value, and the
			// parse below decides the outcome.
			myResult = WeiboMethods.repost(activity, weibo, Weibo.getAppKey(), weiboID, content);
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		try {
			status = JsonHandler.readWeiboStatus(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The reply is Weibo's, not the app server's, so Connect's parse (which would report 122) is skipped.
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Both a network failure and a parse failure leave status null and land in the else
		// branch.
		if (status != null) {
			Toast.makeText(activity, R.string.toast_repost_succeed, Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			Toast.makeText(activity, R.string.toast_repost_fail, Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}
}
