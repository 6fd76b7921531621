/*
 * Premium list screen that sets GetVisitorPremiumsJson as the base class's connect before the base
 * setConnect runs. It also sets the title text before the base view setup.
 */
package com.talviria.premium;

import com.talviria.R;
import com.talviria.base.BasePremiumListActivity;
import com.talviria.premium.connect.GetVisitorPremiumsJson;

public class VisitorPremiumListActivity extends BasePremiumListActivity {

	@Override
	protected void setConnect() {

		connect = new GetVisitorPremiumsJson(this, this);
		super.setConnect();
	}

	@Override
	protected void setViewValues() {
		titleText.setText(R.string.button_view_first);
		super.setViewValues();
	}

}
