/*
 * Sends a "want to go" event (status 1) for a premium and page name, with event text built from
 * the current user's name. When it finishes, it marks pages for refresh and shows a toast, or
 * tells the user the action was already taken. Unlike VisitedPremiumJson, it leaves the calling
 * activity open and sets no result code.
 */
package com.talviria.page.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.common.connect.Connect;
import com.talviria.common.obj.ErrCode;
import com.talviria.network.MyURL;
import com.talviria.page.Page;
import com.talviria.user.UserProfile;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

/**
 * 将地点标记为“想去”并保存到专辑的JSON连接
 */
public class WantPremiumJson extends Connect{
	Page page = null;
	String premiumID = null, pageName = null;
	public WantPremiumJson(Activity activity, String premiumID, String pageName){
		super(activity, "正在发到你的专辑里...");	
		this.premiumID = premiumID;
		this.pageName = pageName;
	}
	protected Void doInBackground(Void... params) {
		myHttpGet.put("premiumID", premiumID);
		myHttpGet.put("pageName", pageName);
		myHttpGet.put("status", "1" );
		// The text is "@" plus the logged-in user's name, so a user "lin" gives "@lin 想去这里".
		// getMyProfile must return a profile here, or this line throws.
		myHttpGet.put("event", "@"+UserProfile.getMyProfile().getUserName() + " 想去这里" );
		myResult = myHttpGet.doGet(MyURL.SET_PAGE_EVENT_JSON());
		try {
			this.page = JsonHandler.readPage(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.doInBackground(params);
	}
	@Override
	protected void onPostExecute(Void result) {
		if(connectResult.isOk()){
			Page.setNeedUpdate(true);
			Toast.makeText(activity, "你想去“"+pageName+"”，已保存到专辑里", Toast.LENGTH_LONG).show();
		}
		else if(connectResult.getErrCode().equals(ErrCode.ACTION_TWICE)){
			Toast.makeText(activity, "你已经表达“想去”了", Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}
}
