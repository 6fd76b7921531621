/*
 * Fetches a single Weibo post by the ID given to the constructor and stores the raw response in
 * the myResult field inherited from Connect. onPostExecute only defers to Connect, so no
 * ProcessData callback is made in this class.
 */
package com.talviria.weibo.connect;

import android.app.Activity;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.weibo.WeiboMethods;
import com.talviria.weibo.WeiboStatus;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

public class GetWeiboJson extends Connect {
	
	String weiboID = null;
	WeiboStatus weiboStatus = null;
	ProcessData processData = null;
	
	public GetWeiboJson(Activity activity, ProcessData processData, String weiboID) {
		super(activity, R.string.connect_repost);
		this.processData = processData;
		this.weiboID = weiboID;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		Weibo weibo = Weibo.getInstance();
		try {
			// A WeiboException is printed and leaves myResult as it was.
			myResult = WeiboMethods.getWeibo(activity, weibo, Weibo.getAppKey(), weiboID);
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

}
