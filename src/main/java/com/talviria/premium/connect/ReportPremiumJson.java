/*
 * Sends a report with free-text content against a premium by POST, then shows a success toast and
 * closes the activity when the server result is OK.
 */
package com.talviria.premium.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.network.MyURL;

public class ReportPremiumJson extends Connect {
	String premiumID = null;
	String weiboID = null;
	String content = null;

	public ReportPremiumJson(Activity activity, String premiumID, String content) {
		super(activity, R.string.connect_report);
		this.premiumID = premiumID;
		this.content = content;
	}

	@Override
	protected Void doInBackground(Void... params) {

		myHttpPost.put("premiumID", premiumID);
		myHttpPost.put("content", content);
		myResult = myHttpPost.doPost(MyURL.REPORT_PREMIUM_JSON());

		return super.doInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		// On failure nothing is shown here and the activity stays open.
		if (connectResult.isOk()) {
			Toast.makeText(activity, R.string.toast_report_succeed, Toast.LENGTH_SHORT).show();
			activity.finish();
		}
		super.onPostExecute(result);
	}
}
