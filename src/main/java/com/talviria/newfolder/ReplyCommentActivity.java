/*
 * Screen for replying to one comment. It reads the comment Message and its Premium from the intent
 * and pre-fills the box with a mention of the comment's author. On publish it posts the box text
 * as a new comment on that premium through CommentPremiumJson.
 */
package com.talviria.newfolder;

import android.os.Bundle;
import android.view.View;

import com.talviria.base.BaseInputActivity;
import com.talviria.common.obj.Message;
import com.talviria.premium.Premium;
import com.talviria.premium.connect.CommentPremiumJson;

public class ReplyCommentActivity extends BaseInputActivity {

	Message comment = null;
	Premium premium = null;

	protected void publishAction() {
		super.publishAction();

		CommentPremiumJson commentPremiumJson = new CommentPremiumJson(this, premium,
				contentEdit.getText().toString());
		commentPremiumJson.execute();

	}

	protected void initValues(Bundle bundle) {
		super.initValues(bundle);

		comment = (Message) bundle.get("comment");
		premium = (Premium) bundle.get("premium");

		String prefill = "回复@" + comment.getUserProfile().getUserName() + "  ";
		contentEdit.setText(prefill);
		contentEdit.setSelection(prefill.length() - 1, prefill.length());

		defaultText.setVisibility(View.GONE);

	}

	protected void setViewValues() {
		super.setViewValues();

		titleText.setText("回复评论");
	};
}
