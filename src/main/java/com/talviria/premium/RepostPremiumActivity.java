/*
 * Screen for reposting a premium to Weibo with the user's own text. initValues reads the Premium
 * from the bundle and may prefill the input. publishAction checks Weibo authorization before
 * reposting. The activity is also the ProcessData callback: processObj4 runs repost again and
 * processObj1 closes the screen.
 */
package com.talviria.premium;

import android.os.Bundle;
import android.view.View;

import com.talviria.R;
import com.talviria.base.BaseInputActivity;
import com.talviria.methods.PopMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.premium.connect.RepostPremium2WeiboJson;
import com.talviria.premium.connect.RepostWeiboPremiumJson;

public class RepostPremiumActivity extends BaseInputActivity implements
		ProcessData {

	Premium premium = null;

	@Override
	protected void setViewValues() {

		titleText.setText(R.string.msg_repost_premium);

	}

	@Override
	protected void publishAction() {

		if (premium != null) {
			// repost runs at once only when checkWeiboOAuth returns true; apart from this call,
			// processObj4 is the only way into repost in this class.
			if (PopMethods.checkWeiboOAuth(this, this))

				repost();
		}
	}

	private void repost() {

		// A premium that has a Weibo ID is reposted by its premium ID and Weibo ID. One without a
		// Weibo ID is passed whole to RepostPremium2WeiboJson.
		if (premium.getWeiboID() != null) {

			RepostWeiboPremiumJson com = new RepostWeiboPremiumJson(this,
					premium.getID(), premium.getWeiboID(), contentEdit.getText()
							.toString());

			com.execute();
		} else {
			RepostPremium2WeiboJson weibojson = new RepostPremium2WeiboJson(
					this, premium, contentEdit.getText().toString());
			weibojson.execute();
		}

	}

	@Override
	protected void initValues(Bundle bundle) {
		if (bundle != null) {
			premium = (Premium) bundle.get("premium");

			// The input is prefilled only for non-empty content with no Weibo ID, the same case
			// that repost sends whole; it becomes "//@" plus the author name, the content and a
			// fixed trailing text, and the default hint is hidden.
			if (premium != null && premium.getContent() != null
					&& (!premium.getContent().equals(""))
					&& (premium.getWeiboID() == null)) {
				contentEdit.setText("//@"
						+ premium.getUserProfile().getUserName() + " ："
						+ premium.getContent()
						+ "(更多信息尽在@示例小站 http://www.town-guide.example/ )");
				defaultText.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void processObj1(Object obj) {
		finish();

	}

	@Override
	public void processObj2(Object obj) {

	}

	@Override
	public void processObj3(Object obj) {

	}

	@Override
	public void processObj4(Object obj) {
		repost();

	}

	@Override
	public void processObj5(Object obj) {

	}

	@Override
	public void failConnect(Object obj) {

	}
}
