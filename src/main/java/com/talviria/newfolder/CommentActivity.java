/*
 * Screen for writing a comment on the Premium passed in the launching intent. It reuses
 * BaseInputActivity's title, edit box and publish flow, pre-fills the box with a mention of the
 * premium's author, and on publish sends the box text with that premium through
 * CommentPremiumJson.
 */
package com.talviria.newfolder;

import android.os.Bundle;
import android.view.View;

import com.talviria.base.BaseInputActivity;
import com.talviria.premium.Premium;
import com.talviria.premium.connect.CommentPremiumJson;

public class CommentActivity extends BaseInputActivity {

	Premium premium = null;

	protected void setViewValues() {
		super.setViewValues();

		titleText.setText("写评论");
	};

	protected void publishAction() {
		super.publishAction();

		CommentPremiumJson commentPremiumJson = new CommentPremiumJson(this, premium,
				contentEdit.getText().toString());
		commentPremiumJson.execute();

	}

	protected void initValues(Bundle bundle) {
		super.initValues(bundle);

		premium = (Premium) bundle.get("premium");

		String prefill = "回复@" + premium.getUserProfile().getUserName() + "  ";
		contentEdit.setText(prefill);
		// Selects only the last of the two trailing spaces, so the caret lands after the mention;
		// for user name "ab" the prefill is 7 chars long and the selection runs from 6 to 7.
		contentEdit.setSelection(prefill.length() - 1, prefill.length());

		defaultText.setVisibility(View.GONE);

	}
}
