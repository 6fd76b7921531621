/*
 * Loads one slice of the pages of followed accounts, paged by the inherited startIndex and length,
 * and parses them into page objects in the background. On success it shows the refresh toast and
 * passes the list to processObj1. The raw response of the first slice is also stored through
 * SpMethods.setMagazine.
 */
package com.talviria.page.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.SpMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

public class GetPagesByFollowerJson extends Connect{
	
	ProcessData processData = null;
	
	SimpleObjs objs = null;
	
	public GetPagesByFollowerJson(Activity activity, ProcessData processData){
		super(activity, "正在获取杂志内容...");
		
		this.processData = processData;
	}
	
	protected Void doInBackground(Void... voids) {
		myHttpGet.put("startIndex", String.valueOf(startIndex));
		myHttpGet.put("length", String.valueOf(length));

		myResult = myHttpGet.doGet(MyURL.GET_PAGES_BY_FOLLOWER_JSON());

		try {
			objs = JsonHandler.readPages(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return super.doInBackground(voids);
	}

	protected void onPostExecute(Void result) {
		if(connectResult.isOk()){
			Toast.makeText(activity, R.string.toast_refresh_data_succeed, Toast.LENGTH_SHORT).show();
			
			if(startIndex == 0){
				SpMethods.setMagazine(activity, myResult);
			}

			processData.processObj1(objs);
		}else{
			Toast.makeText(activity, "暂无信息哦", Toast.LENGTH_SHORT).show();
			// Any failure, whatever the slice, clears the stored value by passing null to
			// setMagazine before failConnect is called.
			SpMethods.setMagazine(activity, null);
			
			processData.failConnect(null);
		}
		
		super.onPostExecute(result);
	}

}
