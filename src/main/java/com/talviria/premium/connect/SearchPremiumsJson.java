/*
 * Searches premiums by keyword within a province and city, one page at a time, and hands the
 * results to ProcessData. Unlike the plain loaders, doInBackground parses the reply twice.
 * readRequest fills connectResult with the status, and readPremiums fills objs with the items.
 * onPostExecute delivers objs on success and calls failConnect only when the first page fails.
 */
package com.talviria.premium.connect;

import android.app.Activity;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.ConnectResult;
import com.talviria.common.obj.ErrCode;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

public class SearchPremiumsJson extends Connect {

	ProcessData processData = null;
	SimpleObjs objs = null;
	String provinceName = null;
	String cityName = null;
	String keyword = null;

	public SearchPremiumsJson(Activity activity, ProcessData processData, String provinceName, String cityName,
			String keyword) {
		super(activity, R.string.connect_downloading_premiums);
		this.processData = processData;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.keyword = keyword;
	}

	@Override
	protected Void doInBackground(Void... params) {
		myHttpGet.put("startIndex", String.valueOf(startIndex));
		myHttpGet.put("length", String.valueOf(length));
		myHttpGet.put("provinceName", provinceName);
		myHttpGet.put("cityName", cityName);
		myHttpGet.put("keyword", keyword);
		myResult = myHttpGet.doGet(MyURL.SEARCH_PREMIUMS_JSON());
		try {
			// A reply that cannot be parsed becomes a failed result with ErrCode.DISCONNECT rather
			// than being left unset, so connectResult always holds a value for onPostExecute.
			connectResult = JsonHandler.readRequest(myResult);
		} catch (JSONException e) {
			connectResult = new ConnectResult(false, ErrCode.DISCONNECT);
			e.printStackTrace();
		}
		try {
			// A parse failure here leaves objs null even when connectResult was read as OK.
			objs = JsonHandler.readPremiums(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.doInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		if (connectResult.isOk()) {
			processData.processObj1(objs);
		} else if (startIndex == 0) {
			processData.failConnect(null);
		}
		super.onPostExecute(result);
	}
}
