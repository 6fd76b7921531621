/*
 * Downloads one page of premiums from the visitor endpoint, using only the inherited startIndex
 * and length as query parameters, and delivers the parsed list to ProcessData on success.
 */
package com.talviria.premium.connect;

import android.app.Activity;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

public class GetVisitorPremiumsJson extends Connect {

	SimpleObjs premiums = null;
	ProcessData processData = null;

	public GetVisitorPremiumsJson(Activity activity, ProcessData processData) {
		super(activity, R.string.connect_downloading_premiums);
		this.processData = processData;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Clearing first means the query holds only the two paging parameters.
		myHttpGet.clear();
		myHttpGet.put("startIndex", String.valueOf(startIndex));
		myHttpGet.put("length", String.valueOf(length));

		myResult = myHttpGet.doGet(MyURL.GET_VISITOR_PREMIUMS_JSON());

		try {
			// On a parse failure, premiums stays null.
			premiums = JsonHandler.readPremiums(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return super.doInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		if (connectResult.isOk()) {
			// Failures reach no callback here, unlike the tag loaders, which call failConnect for
			// the first page.
			processData.processObj1(premiums);
		}
		super.onPostExecute(result);
	}
}
