/*
 * Lists the comments on the weibo of a Premium passed under "premium": initValues starts
 * GetWeiboCommentsJson, and processObj1 takes a SimpleObjs result and fills the list. The message
 * button opens the comment screen and tapping a row opens the reply screen, each given the same
 * Premium.
 */
package com.talviria.weibo;

import android.content.Intent;
import android.os.Bundle;

import com.talviria.base.BaseMessageListActivity;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.premium.Premium;
import com.talviria.weibo.connect.GetWeiboCommentsJson;

/**
 * 活动微博的评论列表
 * 
 */
public class WeiboCommentListActivity extends BaseMessageListActivity {
	GetWeiboCommentsJson getWeiboComments = null;
	WeiboCommentAdapter adapter = null;
	Premium premium = null;

	@Override
	protected void initValues(Bundle savedInstanceState) {
		super.initValues(savedInstanceState);
		premium = (Premium) savedInstanceState.get("premium");
		// Without a Premium no request is made and the list stays empty.
		if (premium != null) {
			getWeiboComments = new GetWeiboCommentsJson(this, this,
					premium.getWeiboID());
			getWeiboComments.execute();
		}
	}

	@Override
	protected void messageAction() {
		super.messageAction();
		Intent intent = new Intent(this, CommentWeiboActivity.class);
		intent.putExtra("premium", premium);
		startActivity(intent);
	}

	@Override
	protected void itemClickAction(int position) {
		super.itemClickAction(position);
		Intent intent = new Intent(this, ReplyWeiboCommentActivity.class);
		intent.putExtra("comment", (WeiboComment) adapter.getItem(position));
		intent.putExtra("premium", premium);
		startActivity(intent);
	}

	@Override
	public void processObj1(Object obj) {
		// The adapter is built from the first result only; later calls just refresh it.
		// itemClickAction needs it set, since it reads rows from it.
		if (adapter == null) {
			adapter = new WeiboCommentAdapter(this, (SimpleObjs) obj);
			messageList.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}

}
