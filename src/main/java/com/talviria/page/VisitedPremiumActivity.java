/*
 * Visited-premium screen: initValues reads the premium and page name, setViewValues sets the title
 * and hint, and publishing sends VisitedPremiumJson with the premium ID, the page name and a
 * message starting with the user's "@" name.
 */
package com.talviria.page;

import android.os.Bundle;

import com.talviria.base.BaseInputActivity;
import com.talviria.page.connect.VisitedPremiumJson;
import com.talviria.premium.Premium;
import com.talviria.user.UserProfile;

public class VisitedPremiumActivity extends BaseInputActivity {
	Premium premium = null;
	String pageName = null;
	
	@Override
	protected void initValues(Bundle bundle) {
		super.initValues(bundle);
		
		// Both values come from the bundle that initValues receives.
		premium = (Premium) bundle.get("premium");
		pageName = bundle.getString("pageName");
	}
	
	@Override
	protected void setViewValues() {
		titleText.setText("我去过");
		defaultText.setText("既然去过了，写点什么吧...");
		super.setViewValues();
	}
	
	@Override
	protected void publishAction() {
		super.publishAction();
		
		// Empty content sends the bare message; otherwise ": " and the typed text are appended to
		// it.
		if (contentEdit.getText().toString().equals("")){
			VisitedPremiumJson gotoPremiumJson = new VisitedPremiumJson(this, premium.getID(), pageName, 
					"@" + UserProfile.getMyProfile().getUserName() + " 去过这里");
			gotoPremiumJson.execute();
		}
		else{
			VisitedPremiumJson gotoPremiumJson = new VisitedPremiumJson(this, premium.getID(), pageName, 
					"@" + UserProfile.getMyProfile().getUserName() + " 去过这里: " + contentEdit.getText().toString());
			gotoPremiumJson.execute();
		}
	}
	
}
