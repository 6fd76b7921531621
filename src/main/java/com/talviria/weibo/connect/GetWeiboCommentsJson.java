/*
 * Loads the comments on one Weibo post, named by the ID given to the constructor, and passes the
 * parsed result to a ProcessData callback. On success it also shows a toast with the comment
 * count. setParams sets the starting comment ID and the page length before the task runs.
 */
package com.talviria.weibo.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.utils.JsonHandler;
import com.talviria.weibo.WeiboMethods;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

import org.json.JSONException;

public class GetWeiboCommentsJson extends Connect {
	String url = "http://api.weibo.com/2/comments/show.json";
	ProcessData processData = null;
	String commentID = "0";
	/**
	 * The request asks for 50 comments unless setParams changes this.
	 */
	int length = 50;
	
	String weiboID = null;
	
	SimpleObjs comments = null;
	
	public GetWeiboCommentsJson(Activity activity, ProcessData processData, String weiboID) {
		super(activity, R.string.connect_downloading_weibos);
		this.weiboID = weiboID;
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
			myResult = WeiboMethods.getComments(activity, weibo, Weibo.getAppKey(), weiboID, commentID, length);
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
		if (comments != null){
			processData.processObj1(comments);
			// The toast runs only after the callback has received the comments. It reports
			// getObjectCount, so 12 parsed comments show 12.
			Toast.makeText(activity, "共"+comments.getObjectCount()+"条评论信息", Toast.LENGTH_SHORT).show();
		}
		else
			processData.failConnect(null);
		
		
		super.onPostExecute(result);
	}

}
