/*
 * Sends a "visited" event (status 2) with the user's text for a premium and page name in the
 * background and parses the reply into a Page. On the UI thread it then either marks pages for
 * refresh, returns a result code to the calling activity and closes it, or reports that the action
 * was already taken. It uses the inherited myHttpGet, myResult and connectResult and hands the
 * progress text to the Connect constructor.
 */
package com.talviria.page.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.common.connect.Connect;
import com.talviria.common.obj.ErrCode;
import com.talviria.common.obj.ResultCode;
import com.talviria.network.MyURL;
import com.talviria.page.Page;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

/**
 * 将地点标记为“去过”并保存到专辑的JSON连接
 */
public class VisitedPremiumJson extends Connect{
	Page page = null;
	String premiumID = null, pageName = null, content = null;
	public VisitedPremiumJson(Activity activity, String premiumID, String pageName, String content){
		super(activity, "正在发到你的专辑里...");	
		this.premiumID = premiumID;
		this.pageName = pageName;
		this.content = content;
	}
	/**
	 * Parameters must be added before doGet sends the request. If parsing throws, page stays null
	 * and only the stack trace is printed. The base doInBackground runs last.
	 */
	protected Void doInBackground(Void... params) {
		myHttpGet.put("premiumID", premiumID);
		myHttpGet.put("pageName", pageName);
		myHttpGet.put("status", "2" );
		myHttpGet.put("event", content );
		myResult = myHttpGet.doGet(MyURL.SET_PAGE_EVENT_JSON());
		try {
			page = JsonHandler.readPage(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.doInBackground(params);
	}
	@Override
	protected void onPostExecute(Void result) {
		if(connectResult.isOk()){
			Page.setNeedUpdate(true);
			activity.setResult(ResultCode.SET_PAGE_EVENT, null);
			activity.finish();
			Toast.makeText(activity, "你去过了“"+pageName+"”，已保存到专辑里", Toast.LENGTH_LONG).show();
		}
		else if(connectResult.getErrCode().equals(ErrCode.ACTION_TWICE)){
			Toast.makeText(activity, "你已经表达“去过”了", Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}
}
