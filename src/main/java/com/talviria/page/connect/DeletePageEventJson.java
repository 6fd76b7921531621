/*
 * Deletes one page event on the server in a background task while a progress message shows. On
 * success the same event ID goes back through processObj2 so the caller can remove that entry, and
 * a toast confirms the deletion.
 */
package com.talviria.page.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.common.connect.Connect;
import com.talviria.common.obj.ErrCode;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;

public class DeletePageEventJson extends Connect{
	
	ProcessData processData = null;
	String eventID = null;
	
	public DeletePageEventJson(Activity activity, ProcessData processData, String eventID){
		super(activity, "删除中...");
		
		this.processData = processData;
		this.eventID = eventID;
	}
	
	protected Void doInBackground(Void... voids) {
		myHttpGet.put("eventID", eventID);

		myResult = myHttpGet.doGet(MyURL.DELETE_PAGE_EVENT_JSON());

		return super.doInBackground(voids);
	}

	protected void onPostExecute(Void result) {
		if(connectResult.isOk()){
			processData.processObj2(eventID);
			Toast.makeText(activity, "删除记录成功", Toast.LENGTH_SHORT).show();
		}else if(connectResult.getErrCode().equals(ErrCode.ACTION_TWICE)){			
			processData.failConnect(null);
		}
		
		super.onPostExecute(result);
	}

}
