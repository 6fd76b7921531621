/*
 * Requests one slice of the newest pages, using the inherited startIndex and length as paging
 * parameters, and parses the response into page objects in the background. On success it always
 * shows the refresh toast and calls processObj2. Every failure reaches failConnect, whatever the
 * value of startIndex.
 */
package com.talviria.page.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

public class GetNewPagesJson extends Connect{
	
	ProcessData processData = null;
	
	SimpleObjs objs = null;
	
	public GetNewPagesJson(Activity activity, ProcessData processData){
		super(activity, "正在获取最新更新...");
		
		this.processData = processData;
	}
	
	protected Void doInBackground(Void... voids) {
		myHttpGet.put("startIndex", String.valueOf(startIndex));
		myHttpGet.put("length", String.valueOf(length));

		myResult = myHttpGet.doGet(MyURL.GET_NEW_PAGES_JSON());

		try {
			// A parse error is only printed, which leaves objs null.
			objs = JsonHandler.readPages(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return super.doInBackground(voids);
	}

	protected void onPostExecute(Void result) {
		if(connectResult.isOk()){
			Toast.makeText(activity, R.string.toast_refresh_data_succeed, Toast.LENGTH_SHORT).show();

			processData.processObj2(objs);
		}else{
			processData.failConnect(null);
		}

		super.onPostExecute(result);
	}

}
