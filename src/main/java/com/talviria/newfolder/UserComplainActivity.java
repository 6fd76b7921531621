/*
 * Input screen titled with the button_leave_msg string; its publish action sends the typed text
 * through UserComplainJson, and it adds nothing to the base class's setup.
 */
package com.talviria.newfolder;

import android.os.Bundle;

import com.talviria.R;
import com.talviria.base.BaseInputActivity;
import com.talviria.user.connect.UserComplainJson;

public class UserComplainActivity extends BaseInputActivity {

	protected void publishAction() {
		super.publishAction();

		UserComplainJson userComplainJson = new UserComplainJson(this,
				contentEdit.getText().toString());
		userComplainJson.execute();

	}

	protected void initValues(Bundle bundle) {
		super.initValues(bundle);

	}

	protected void setViewValues() {
		super.setViewValues();

		titleText.setText(R.string.button_leave_msg);
	};
}
