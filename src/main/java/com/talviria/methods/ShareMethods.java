/*
 * Posts a piece of text to Sina Weibo as a status. recommend posts at once when
 * PopMethods.checkWeiboOAuth returns true. Otherwise it relies on the callback handed in, where
 * only processObj4 starts the post and every other method does nothing. RecommendTask sends the
 * update off the UI thread and reports the outcome in a toast.
 */
package com.talviria.methods;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.weibo.WeiboMethods;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

/**
 * 分享
 */
public class ShareMethods {

	/**
	 * 把推荐的文字发到新浪微博，未授权时先授权
	 */
	public static void recommend(final Activity activity, final String text) {
		ProcessData afterAuth = new ProcessData() {
			@Override
			public void processObj4(Object obj) {
				new RecommendTask(activity, text).execute();
			}

			@Override
			public void processObj1(Object obj) {
			}

			@Override
			public void processObj2(Object obj) {
			}

			@Override
			public void processObj3(Object obj) {
			}

			@Override
			public void processObj5(Object obj) {
			}

			@Override
			public void failConnect(Object obj) {
			}
		};
		if (PopMethods.checkWeiboOAuth(activity, afterAuth)) {
			// On false nothing is sent here; the post runs only if processObj4 is called later.
			new RecommendTask(activity, text).execute();
		}
	}

	static class RecommendTask extends AsyncTask<Void, Void, String> {
		Activity activity;
		String text;

		RecommendTask(Activity activity, String text) {
			this.activity = activity;
			this.text = text;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				return WeiboMethods.update(activity, Weibo.getInstance(),
						Weibo.getAppKey(), text, null, null);
			} catch (WeiboException e) {
				e.printStackTrace();
				// A WeiboException becomes null, which onPostExecute reports as send_failed.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Any non-null result counts as success, even an empty string.
			Toast.makeText(activity, result != null ? R.string.toast_share_weibo_succeed
					: R.string.send_failed, Toast.LENGTH_SHORT).show();
		}
	}

}
