/*
 * Lists the comments of the Premium passed in the intent. initValues starts
 * GetPremiumCommentsJson, which hands its result back through processObj1, and the list then shows
 * it through MessageAdapter. The message action opens CommentActivity to write a new comment, and
 * tapping a row opens ReplyCommentActivity with that row's Message and the same premium.
 */
package com.talviria.newfolder;

import android.content.Intent;
import android.os.Bundle;

import com.talviria.base.BaseMessageListActivity;
import com.talviria.common.obj.Message;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.premium.Premium;
import com.talviria.premium.connect.GetPremiumCommentsJson;
import com.talviria.weibo.connect.GetWeiboCommentsJson;

public class CommentListActivity extends BaseMessageListActivity {

	GetWeiboCommentsJson getWeiboComments = null;
	MessageAdapter adapter = null;
	Premium premium = null;

	protected void initValues(Bundle bundle) {
		super.initValues(bundle);

		premium = (Premium) bundle.get("premium");

		GetPremiumCommentsJson getPremiumCommentsJson = new GetPremiumCommentsJson(
				this, this, premium);
		getPremiumCommentsJson.execute();
	}

	protected void messageAction() {
		super.messageAction();

		Intent intent = new Intent(this, CommentActivity.class);
		intent.putExtra("premium", premium);
		startActivity(intent);
	};

	protected void itemClickAction(int position) {
		super.itemClickAction(position);

		Intent intent = new Intent(this, ReplyCommentActivity.class);
		intent.putExtra("comment", (Message) adapter.getItem(position));
		intent.putExtra("premium", premium);
		startActivity(intent);

	}

	/**
	 * Builds the adapter on the first result only; later calls keep the list object from that
	 * first call and just ask the view to redraw.
	 */
	public void processObj1(Object obj) {

		if (adapter == null) {
			adapter = new MessageAdapter(this, (SimpleObjs) obj);
			messageList.setAdapter(adapter);
		}

		adapter.notifyDataSetChanged();

	}

}
