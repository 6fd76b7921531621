/*
 * Fetches one page of comments for a premium using the inherited startIndex and length, and hands
 * the parsed list to processData.processObj1 when the request succeeds.
 */
package com.talviria.premium.connect;

import android.app.Activity;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.premium.Premium;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

public class GetPremiumCommentsJson extends Connect {
	
	SimpleObjs objs = null;
	ProcessData processData = null;
	Premium premium = null;

	public GetPremiumCommentsJson(Activity activity, ProcessData processData,
			Premium premium) {
		super(activity, R.string.connect_downloading_comments);
		this.processData = processData;
		this.premium = premium;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		myHttpGet.put("startIndex", String.valueOf(startIndex));
		myHttpGet.put("length", String.valueOf(length));
		// premium must be non-null; its ID selects the comment thread to page through.
		myHttpGet.put("premiumID", premium.getID());
		myResult = myHttpGet.doGet(MyURL.GET_PREMIUM_COMMENTS_JSON());
		try {
			objs = JsonHandler.readPremiumComments(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.doInBackground(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// Unlike most paged requests here, a failure calls no failConnect, even on the first page,
		// so the caller gets no callback at all.
		if (connectResult.isOk()) {
			processData.processObj1(objs);
		}
		super.onPostExecute(result);
	}
	
}
