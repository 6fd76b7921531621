/*
 * Fetches comments on the current user's Weibo posts and hands the parsed result to a ProcessData
 * callback. setParams, called before the task runs, sets the starting comment ID and the count.
 * doInBackground requests and parses the comments. onPostExecute then delivers either the comments
 * or a failure.
 */
package com.talviria.weibo.connect;

import android.app.Activity;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.utils.JsonHandler;
import com.talviria.weibo.WeiboMethods;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

import org.json.JSONException;

public class GetMyWeiboCommentsJson extends Connect {
	ProcessData processData = null;
	SimpleObjs comments = null;
	/**
	 * Stays "0" unless setParams is called. length is inherited from Connect and gets no value in
	 * this class unless setParams sets it.
	 */
	String commentID = "0";
	
	public GetMyWeiboCommentsJson(Activity activity, ProcessData processData) {
		super(activity, R.string.connect_downloading_weibos);
		this.processData = processData;
	}
	
	public void setParams(String commentID, int length) {
		this.commentID = commentID;
		this.length = length;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		Weibo weibo = Weibo.getInstance();
		String myResult = null;
		try {
			myResult = WeiboMethods.getMyWeiboComments(activity, weibo, Weibo.getAppKey(), commentID, length);
		} catch (WeiboException e1) {
			e1.printStackTrace();
		}
		
		try {
			comments = JsonHandler.readWeiboComments(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}	
	
	@Override
	protected void onPostExecute(Void result) {
		if (comments != null)
			processData.processObj1(comments);
		else
			processData.failConnect(null);
		
		super.onPostExecute(result);
	}

}
