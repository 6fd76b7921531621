/*
 * Loads one slice of the user's own pages, paged by the inherited startIndex and length. It parses
 * the slice in the background and passes the parsed list to processObj1.
 */
package com.talviria.page.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.common.connect.Connect;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.SpMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

public class GetMyPagesJson extends Connect{
	
	ProcessData processData = null;
	
	SimpleObjs objs = null;
	
	public GetMyPagesJson(Activity activity, ProcessData processData){
		super(activity, "正在获取我的专辑内容...");
		
		this.processData = processData;
	}
	
	protected Void doInBackground(Void... voids) {
		myHttpGet.put("startIndex", String.valueOf(startIndex));
		myHttpGet.put("length", String.valueOf(length));
		
		myResult = myHttpGet.doGet(MyURL.GET_MY_PAGES_JSON());
		
		try {
			objs = JsonHandler.readPages(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return super.doInBackground(voids);
	}

	protected void onPostExecute(Void result) {
		if(connectResult.isOk()){
						
			// Only the first slice is saved as the raw response through SpMethods.setMyAlbum, and
			// only later slices show the loaded toast. For example, startIndex 0 caches the
			// response and startIndex 20 shows the toast.
			if(startIndex == 0){
				SpMethods.setMyAlbum(activity, myResult);
			}
			
			if(startIndex > 0){
				Toast.makeText(activity, "加载成功", Toast.LENGTH_SHORT).show();
			}
			
			processData.processObj1(objs);
		}else{
			// A failed later slice is dropped without a callback; only a failed first slice
			// reaches failConnect.
			if(startIndex == 0){
				processData.failConnect(null);
			}
		}
		
		super.onPostExecute(result);
	}

}
