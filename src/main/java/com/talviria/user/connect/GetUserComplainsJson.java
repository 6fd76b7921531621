/*
 * Fetches one page of user complaints, parsed with JsonHandler.readUserComplains, and passes them
 * to processObj1. Unlike the sibling requests, it shows no toast on failure and calls
 * failConnect(null), leaving the error display to the receiver.
 */
package com.talviria.user.connect;

import android.app.Activity;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

public class GetUserComplainsJson extends Connect {

	SimpleObjs complains = null;
	ProcessData processData = null;

	public GetUserComplainsJson(Activity activity, ProcessData processData) {
		super(activity, R.string.connect_downloading_suggestions);
		this.processData = processData;
	}

	protected Void doInBackground(Void... arg0) {
		myHttpGet.put("startIndex", String.valueOf(startIndex));
		myHttpGet.put("length", String.valueOf(length));

		myResult = myHttpGet.doGet(MyURL.GET_USER_COMPLAINS_JSON());

		try {
			// complains stays null when the reply is not valid JSON.
			complains = JsonHandler.readUserComplains(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return super.doInBackground(arg0);
	}

	protected void onPostExecute(Void result) {

		if (connectResult.isOk()) {
			processData.processObj1(complains);
		} else {
			processData.failConnect(null);
		}

		super.onPostExecute(result);
	}
}
