/*
 * Loads one slice of the pages owned by a given user ID, paged by the inherited startIndex and
 * length, and parses them in the background.
 */
package com.talviria.page.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.common.connect.Connect;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

public class GetPagesByUserIDJson extends Connect{
	
	ProcessData processData = null;
	
	SimpleObjs objs = null;
	
	String userID = null;
	
	public GetPagesByUserIDJson(Activity activity, ProcessData processData, String userID){
		super(activity, "正在获取专辑内容...");
		
		this.processData = processData;
		this.userID = userID;
	}
	
	protected Void doInBackground(Void... voids) {
		myHttpGet.put("userID", userID);
		myHttpGet.put("startIndex", String.valueOf(startIndex));
		myHttpGet.put("length", String.valueOf(length));

		myResult = myHttpGet.doGet(MyURL.GET_PAGES_BY_USER_ID_JSON());

		try {
			objs = JsonHandler.readPages(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return super.doInBackground(voids);
	}

	protected void onPostExecute(Void result) {
		if(connectResult.isOk()){
			// The list goes to processObj1 before the toast. The toast shows only for later
			// slices, so the first load (startIndex 0) shows none.
			processData.processObj1(objs);
			if(startIndex > 0){
				Toast.makeText(activity, "加载成功", Toast.LENGTH_SHORT).show();
			}
		}else{
			// Only a failed first slice reaches failConnect; a failed later slice calls no
			// callback.
			if(startIndex == 0){
				processData.failConnect(null);
			}
		}
		
		super.onPostExecute(result);
	}

}
