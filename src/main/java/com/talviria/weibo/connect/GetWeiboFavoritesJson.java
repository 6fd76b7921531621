/*
 * Downloads the current user's favorite Weibo posts, parses them into a list of WeiboStatus and
 * hands that list to processObj1. It uses the same progress message resource as GetWeiboJson.
 */
package com.talviria.weibo.connect;

import android.app.Activity;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.utils.JsonHandler;
import com.talviria.weibo.WeiboMethods;
import com.talviria.weibo.WeiboStatus;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

import java.util.ArrayList;

import org.json.JSONException;

public class GetWeiboFavoritesJson extends Connect {
	ArrayList<WeiboStatus> list = null;
	ProcessData processData = null;

	public GetWeiboFavoritesJson(Activity activity, ProcessData processData) {
		super(activity, R.string.connect_repost);
		this.processData = processData;
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		Weibo weibo = Weibo.getInstance();
		try {
			// myResult is a field inherited from Connect. If the request throws, the field keeps
			// its earlier value, and that value is what gets parsed.
			myResult = WeiboMethods.getFavoriteWeibo(activity, weibo, Weibo.getAppKey());
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		
		try {
			list = JsonHandler.readWeiboFavorites(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// As in the comment tasks, a null list goes to failConnect.
		if (list != null)
			processData.processObj1(list);
		else
			processData.failConnect(null);
		
		super.onPostExecute(result);
	}

}
