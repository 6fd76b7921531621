/*
 * Polls the server for unread comment and follow counts and starts a notification service for each
 * count above zero, passing that count as an extra.
 */
package com.talviria.premium.connect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.network.MyURL;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

public class GetNotifyCountJson extends Connect {
	
	int commentCount = 0;
	int followCount = 0;

	public GetNotifyCountJson(Activity activity) {
		super(activity, R.string.connect_comment_weibo);
	}

	@Override
	protected Void doInBackground(Void... params) {
		myResult = myHttpGet.doGet(MyURL.GET_NOTIFY_COUNT_JSON());
		try {
			// Each count is parsed in its own try, so one missing field leaves the other usable; a
			// failed parse keeps the default 0.
			commentCount = JsonHandler.readCommentCount(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			followCount = JsonHandler.readFollowCount(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.doInBackground(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// Zero or a failed read starts nothing; for example commentCount 3 and followCount 0
		// starts only the comment service.
		if (commentCount > 0)
		{
			Bundle bundler=new Bundle();
			bundler.putInt("commentCount", commentCount);
			// An implicit intent addressed by action name; the target service has to declare this
			// action to receive it.
			Intent intent=new Intent("com.talviria.CommentNotifyService");
			intent.putExtras(bundler);
			activity.startService(intent);
		}
		if (followCount > 0)
		{
			Bundle bundler=new Bundle();
			bundler.putInt("followCount", followCount);
			Intent intent=new Intent("com.talviria.FollowNotifyService");
			intent.putExtras(bundler);
			activity.startService(intent);
		}
	}
	
}
