/*
 * Runs a user search off the UI thread. doInBackground sends the keyword as a GET parameter and
 * parses the reply into userProfiles. onPostExecute then hands that result to the caller's
 * ProcessData and toasts either the match count or a not-found message.
 */
package com.talviria.user.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

/**     
 * 查找满足条件的用户的信息
 * 传入 @keyword 查找条件
 */
public class SearchUsersJson extends Connect {
	/**
	 * Stays null when parsing throws, so a bad reply is reported as no matching users rather than
	 * as a connection failure.
	 */
	SimpleObjs userProfiles = null;
	ProcessData processData = null;
	String keyword = null;
	public SearchUsersJson(Activity activity, ProcessData processData, String keyword) {
		super(activity, "正在搜索相关用户...");
		this.processData=processData;
		this.keyword = keyword;
	}
	@Override
	protected Void doInBackground(Void... arg0) {
		myHttpGet.put("keyword", keyword);
		myResult = myHttpGet.doGet(MyURL.SEARCH_USERS_JSON());
		try {
			userProfiles = JsonHandler.readUserProfiles(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.doInBackground(arg0);
	}
	@Override
	protected void onPostExecute(Void result) {
		if(connectResult.isOk()) {
			// The callback runs even when userProfiles is null, so the receiver must accept a null
			// result.
			processData.processObj1(userProfiles);
			if(userProfiles!=null) {
				Toast.makeText(activity, "共搜索到"+userProfiles.getObjectCount()+"位用户", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(activity, "找不到相关的用户哦！",Toast.LENGTH_SHORT).show();
			}	
		}
		else {
			Toast.makeText(activity, R.string.toast_disconnect, Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}
}
