/*
 * Fetches one slice of the events on a given page, sending the page ID together with the inherited
 * startIndex and length. It parses the events in the background, and on success passes the list to
 * processObj1 without a toast.
 */
package com.talviria.page.connect;

import android.app.Activity;

import com.talviria.common.connect.Connect;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

public class GetPageEventsJson extends Connect{
	
	ProcessData processData = null;
	String pageID = null;
	
	SimpleObjs objs = null;
	
	public GetPageEventsJson(Activity activity, ProcessData processData, String pageID){
		super(activity, "正在查询专辑内容");
		
		this.processData = processData;
		this.pageID = pageID;
	}
	
	protected Void doInBackground(Void... voids) {
		myHttpGet.put("startIndex", String.valueOf(startIndex));
		myHttpGet.put("length", String.valueOf(length));
		myHttpGet.put("pageID", pageID);

		myResult = myHttpGet.doGet(MyURL.GET_PAGE_EVENTS_JSON());
		
		try {
			objs = JsonHandler.readPageEvents(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return super.doInBackground(voids);
	}

	protected void onPostExecute(Void result) {
		if(connectResult.isOk()){
			processData.processObj1(objs);
		}else{
			// Failure reaches failConnect only for the first slice (startIndex 0); a failed later
			// slice calls no callback.
			if(startIndex == 0){
				processData.failConnect(null);
			}
		}
		
		super.onPostExecute(result);
	}

}
