/*
 * Edits a premium's text content on the server and reports back to the caller's ProcessData. The
 * content travels as a POST parameter, unlike the address edit, which uses GET. The reply is
 * parsed with readRequest into connectResult. On success, onPostExecute shows a toast, sets Page's
 * update flag and passes the sent content to processObj1; otherwise it calls failConnect.
 */
package com.talviria.premium.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.common.connect.Connect;
import com.talviria.common.obj.ConnectResult;
import com.talviria.common.obj.ErrCode;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.page.Page;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

public class SetPremiumContentJson extends Connect {

	ProcessData processData = null;
	String premiumID = null;
	String content = null;

	public SetPremiumContentJson(Activity activity, ProcessData activityProcessData, String premiumID, String content) {
		super(activity, "正在修改内容...");
		this.processData = activityProcessData;
		this.premiumID = premiumID;
		this.content = content;
	}

	@Override
	protected Void doInBackground(Void... params) {
		myHttpPost.put("premiumID", premiumID);
		myHttpPost.put("content", content);
		myResult = myHttpPost.doPost(MyURL.SET_PREMIUM_CONTENT_JSON());

		try {
			// If the reply cannot be parsed, connectResult becomes a DISCONNECT failure, so the
			// failure path is taken.
			connectResult = JsonHandler.readRequest(myResult);
		} catch (JSONException e) {
			connectResult = new ConnectResult(false, ErrCode.DISCONNECT);
			e.printStackTrace();
		}

		return super.doInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		if (connectResult.isOk()) {
			Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
			Page.setNeedUpdate(true);
			// The content returned is the local string that was sent, so the caller can update its
			// view without another request.
			processData.processObj1(content);
		} else {
			processData.failConnect(null);
		}
		super.onPostExecute(result);
	}
}
