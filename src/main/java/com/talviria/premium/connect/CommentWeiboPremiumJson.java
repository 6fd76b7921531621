/*
 * Posts a comment on the premium's Weibo status first, then mirrors the text Weibo returned to the
 * app's own server. Success is judged by whether Weibo's reply parsed into a comment, not by the
 * server post, and the activity is closed only in that case.
 */
package com.talviria.premium.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.network.MyURL;
import com.talviria.premium.Premium;
import com.talviria.utils.JsonHandler;
import com.talviria.weibo.WeiboComment;
import com.talviria.weibo.WeiboMethods;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

import org.json.JSONException;

public class CommentWeiboPremiumJson extends Connect {

	Premium premium = null;
	String content = null;
	/**
	 * Stays null unless Weibo accepts the comment and its reply parses; both the mirror step and
	 * onPostExecute branch on it.
	 */
	WeiboComment comment = null;
	
	public CommentWeiboPremiumJson(Activity activity, Premium premium, String content) {
		super(activity, R.string.connect_comment_weibo);
		this.premium = premium;
		this.content = content;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Weibo weibo = Weibo.getInstance();
		try {
			myResult = WeiboMethods.updateComment(activity, weibo, Weibo.getAppKey(),
					premium.getWeiboID(), content);
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		try {
			comment = JsonHandler.readWeiboComment(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// mirror the comment to the own server only when the weibo comment went through
		if (comment != null)
		{
			myHttpPost.put("premiumID", premium.getID());
			// Sends the text Weibo returned rather than content, so the server stores what Weibo
			// stored.
			myHttpPost.put("comment", comment.getText());
			myResult = myHttpPost.doPost(MyURL.COMMENT_PREMIUM_JSON());
		}
		return super.doInBackground(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// The server post's result is not checked; a Weibo success shows the success toast even if
		// the mirror request failed.
		if (comment != null)
		{
			Toast.makeText(activity, R.string.toast_comment_weibo_succeed, Toast.LENGTH_SHORT).show();
			activity.finish();
		}
		else
		{
			Toast.makeText(activity, R.string.toast_comment_weibo_fail, Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}
	
}
