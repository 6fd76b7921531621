/*
 * Shows the current user's reply messages. onCreate starts a background GetUserRepliesJson fetch
 * for 0 and 20, passing this activity twice, and then clears notifications. processObj1 takes a
 * SimpleObjs of replies and binds it to the inherited messageList.
 */
package com.talviria.premium;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.talviria.base.BaseMessageListActivity;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.newfolder.MyReplyAdapter;
import com.talviria.premium.connect.GetUserRepliesJson;

/**
 * 显示当前用户的回复消息列表
 *
 */
public class MyReplyListActivity extends BaseMessageListActivity{
	MyReplyAdapter adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        GetUserRepliesJson	getUserRepliesJson = new GetUserRepliesJson(this,this);
        getUserRepliesJson.set( 0, 20);
        getUserRepliesJson.execute();
        
        // 清空所有通知
        NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
        // cancelAll removes every notification this app has shown, not only reply notifications.
        mNM.cancelAll();
	}

	@Override
	protected void setViewValues() {
		messageButton.setVisibility(View.GONE);
		this.titleText.setText("我的消息");
		super.setViewValues();
	}
	@Override
	protected void itemClickAction(int index) {
		super.itemClickAction(index);
	}
	@Override
	protected void messageAction() {
		super.messageAction();
	}
	
	public void processObj1(Object o){
		// The adapter is built only on the first call. A later call with a different SimpleObjs
		// does not reach the existing adapter, which is only told to redraw.
		if(adapter==null){
			adapter = new MyReplyAdapter(this,(SimpleObjs)o);
			messageList.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}


}
