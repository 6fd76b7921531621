/*
 * Requests one page of the user's Weibo friends, parses it into WeiboUser objects and passes the
 * list to processObj3, or calls failConnect when no list came back. setPage chooses the page
 * before the task runs. The progress text is given as a literal string rather than a resource.
 */
package com.talviria.weibo.connect;

import android.app.Activity;

import com.talviria.common.connect.Connect;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.utils.JsonHandler;
import com.talviria.weibo.WeiboMethods;
import com.talviria.weibo.WeiboUser;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

import java.util.ArrayList;

import org.json.JSONException;

public class GetWeiboFriendsJson extends Connect {
	/**
	 * Starts at page 1. setPage has to be called before the task executes to change which page is
	 * requested.
	 */
	int page = 1;
	ArrayList<WeiboUser> list = null;
	ProcessData processData = null;
	
	public GetWeiboFriendsJson(Activity activity, ProcessData processData) {
		super(activity, "正在获取微博好友列表...");
		this.processData = processData;
	}
	
	public void setPage(int page) {
		this.page = page;
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		Weibo weibo = Weibo.getInstance();
		try {
			myResult = WeiboMethods.getWeiboFriends(activity, weibo, Weibo.getAppKey(), page);
		} catch (WeiboException e) {			
			e.printStackTrace();
		}
		
		try {
			list = JsonHandler.readWeiboUsers(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// A failed request or parse leaves list null, and then failConnect is called.
		if (list != null)
			processData.processObj3(list);
		else
			processData.failConnect(null);
		
		super.onPostExecute(result);
	}

}
