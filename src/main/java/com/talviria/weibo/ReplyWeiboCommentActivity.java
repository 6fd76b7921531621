/*
 * Input screen for replying to one comment: it reads the comment and Premium passed under
 * "comment" and "premium", and on publish sends the text, the Premium and the comment's ID through
 * ReplyPremiumJson.
 */
package com.talviria.weibo;

import android.os.Bundle;

import com.talviria.R;
import com.talviria.base.BaseInputActivity;
import com.talviria.premium.Premium;
import com.talviria.premium.connect.ReplyPremiumJson;

public class ReplyWeiboCommentActivity extends BaseInputActivity {
	WeiboComment comment = null;
	Premium premium = null;

	@Override
	protected void publishAction() {
		super.publishAction();
		// comment must have been supplied by the time of publishing, since its ID is read here.
		ReplyPremiumJson replyPremiumJson = new ReplyPremiumJson(this,
				premium, contentEdit.getText().toString(), comment.getID());
		replyPremiumJson.execute();
	}

	@Override
	protected void initValues(Bundle savedInstanceState) {
		super.initValues(savedInstanceState);
		comment = (WeiboComment) savedInstanceState.get("comment");
		premium = (Premium) savedInstanceState.get("premium");
	}

	@Override
	protected void setViewValues() {
		super.setViewValues();
		titleText.setText(R.string.msg_comment_weibo);
	}

}
