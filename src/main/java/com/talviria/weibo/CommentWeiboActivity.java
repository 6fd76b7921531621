/*
 * Input screen for commenting on a weibo post: it reads the Premium passed under "premium", sets
 * its title, and on publish sends the edited text with that Premium through
 * CommentWeiboPremiumJson.
 */
package com.talviria.weibo;

import android.os.Bundle;

import com.talviria.R;
import com.talviria.base.BaseInputActivity;
import com.talviria.premium.Premium;
import com.talviria.premium.connect.CommentWeiboPremiumJson;

/**
 * 评论微博
 * 
 */
public class CommentWeiboActivity extends BaseInputActivity {
	Premium premium = null;

	@Override
	protected void setViewValues() {
		super.setViewValues();
		titleText.setText(R.string.msg_comment_weibo);
	}

	@Override
	protected void publishAction() {
		super.publishAction();
		CommentWeiboPremiumJson commentWeibo = new CommentWeiboPremiumJson(this,
				premium, contentEdit.getText().toString());
		commentWeibo.execute();
	}

	@Override
	protected void initValues(Bundle savedInstanceState) {
		super.initValues(savedInstanceState);
		// The key matches the extra that WeiboCommentListActivity.messageAction puts on its
		// intent.
		premium = (Premium) savedInstanceState.get("premium");
	}
}
