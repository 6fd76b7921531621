/*
 * Posts a user's comment on a premium to the app's own server in the background, then reports the
 * outcome with a toast on the UI thread. The current activity is closed only when the post
 * succeeds, so a failed comment leaves the user on the same screen.
 */
package com.talviria.premium.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.network.MyURL;
import com.talviria.premium.Premium;

public class CommentPremiumJson extends Connect {

	Premium premium = null;
	String content = null;
	
	public CommentPremiumJson(Activity activity, Premium premium, String content) {
		super(activity, "正在上传信息...");
		this.premium = premium;
		this.content = content;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// premium must be non-null here; its ID selects which item receives the comment.
		myHttpPost.put("premiumID", premium.getID());
		myHttpPost.put("comment", content);
		myResult = myHttpPost.doPost(MyURL.COMMENT_PREMIUM_JSON());
		return super.doInBackground(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		if (connectResult.isOk())
		{
			Toast.makeText(activity, R.string.toast_comment_succeed, Toast.LENGTH_SHORT).show();
			// Finishing happens only on success; the failure branch below leaves the activity
			// open.
			activity.finish();
		}
		else
		{
			Toast.makeText(activity, R.string.toast_comment_fail, Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}
	
}
