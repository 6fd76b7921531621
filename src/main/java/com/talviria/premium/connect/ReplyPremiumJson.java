/*
 * Posts a reply to a comment on the premium's linked Weibo post, then records the same text as a
 * comment on the premium through the app server. The Weibo call and the server post run in that
 * order in doInBackground and share myResult. The parsed WeiboComment in the comment field decides
 * the outcome in onPostExecute: a success toast and finishing the activity, or a failure toast.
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

public class ReplyPremiumJson extends Connect {
	Premium premium = null;
	String content = null;
	WeiboComment comment = null;
	String commentID = null;

	public ReplyPremiumJson(Activity activity, Premium premium, String content, String commentID) {
		super(activity, R.string.connect_comment_weibo);
		this.premium = premium;
		this.content = content;
		this.commentID = commentID;
	}

	@Override
	protected Void doInBackground(Void... params) {
		Weibo weibo = Weibo.getInstance();
		try {
			// If the Weibo call throws, myResult keeps its earlier value, and the parse below
			// decides whether comment is set.
			myResult = WeiboMethods.updateReply(activity, weibo, Weibo.getAppKey(), premium.getWeiboID(), commentID,
					content);
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		try {
			comment = JsonHandler.readWeiboComment(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// mirror the weibo reply as a comment on the premium
		if (comment != null) {
			// The server comment uses the text from Weibo's parsed reply, not the content field.
			myHttpPost.put("premiumID", premium.getID());
			myHttpPost.put("comment", comment.getText());
			// This overwrites the Weibo reply in myResult with the server's answer, which is what
			// reaches super.doInBackground.
			myResult = myHttpPost.doPost(MyURL.COMMENT_PREMIUM_JSON());
		}

		return super.doInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		// Success is judged only by the Weibo reply; the outcome of the server post does not
		// change which toast shows.
		if (comment != null) {
			Toast.makeText(activity, R.string.toast_comment_weibo_succeed, Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			Toast.makeText(activity, R.string.toast_comment_weibo_fail, Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}
}
