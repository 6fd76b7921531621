/*
 * Screen for filing a report against one premium. initValues reads the Premium from the launch
 * bundle under the key "premium". After the base publish step, publishAction sends that premium's
 * ID and the typed text through ReportPremiumJson.
 */
package com.talviria.premium;

import android.os.Bundle;

import com.talviria.R;
import com.talviria.base.BaseInputActivity;
import com.talviria.premium.connect.ReportPremiumJson;

public class ReportActivity extends BaseInputActivity {

	Premium premium = null;

	@Override
	protected void setViewValues() {
		super.setViewValues();
		titleText.setText(R.string.button_report);

	}

	@Override
	protected void publishAction() {
		super.publishAction();

		ReportPremiumJson report = new ReportPremiumJson(this, premium.getID(),
				contentEdit.getText().toString());
		report.execute();

	}

	@Override
	protected void initValues(Bundle bundle) {
		super.initValues(bundle);
		premium = (Premium) bundle.get("premium");
	}

}
