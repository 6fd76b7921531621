/*
 * Links a premium to a Weibo post. It sends the post's ID, the author's screen name and user ID,
 * and the thumbnail, middle, original and profile image URLs to the app server by GET. Success is
 * read from the inherited connectResult.
 */
package com.talviria.premium.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.common.connect.Connect;
import com.talviria.network.MyURL;

public class SetWeiboPremiumJson extends Connect {
	String premiumID = null;
	String weiboID = null;
	String weiboScreenName = null;
	String weiboUserID = null;
	String thumbImageUrl = null;
	String middleImageUrl = null;
	String originalImageUrl = null;
	String profileImageUrl = null;

	public SetWeiboPremiumJson(Activity activity, String premiumID, String weiboID, String weiboScreenName,
			String weiboUserID, String thumbImageUrl, String middleImageUrl, String originalImageUrl,
			String profileImageUrl) {
		super(activity, "正在上传微博信息");
		this.premiumID = premiumID;
		this.weiboID = weiboID;
		this.weiboScreenName = weiboScreenName;
		this.weiboUserID = weiboUserID;
		this.thumbImageUrl = thumbImageUrl;
		this.middleImageUrl = middleImageUrl;
		this.originalImageUrl = originalImageUrl;
		this.profileImageUrl = profileImageUrl;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// All eight values go into one query, one parameter per constructor argument.
		myHttpGet.put("premiumID", premiumID);
		myHttpGet.put("weiboID", weiboID);
		myHttpGet.put("weiboScreenName", weiboScreenName);
		myHttpGet.put("weiboUserID", weiboUserID);
		myHttpGet.put("thumbImageUrl", thumbImageUrl);
		myHttpGet.put("middleImageUrl", middleImageUrl);
		myHttpGet.put("originalImageUrl", originalImageUrl);
		myHttpGet.put("profileImageUrl", profileImageUrl);

		myResult = myHttpGet.doGet(MyURL.SET_WEIBO_PREMIUM_JSON());

		return super.doInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		// Success closes the activity; a failed result shows no message and leaves it open.
		if (connectResult.isOk()) {
			activity.finish();
			Toast.makeText(activity, "上传成功", Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}
}
