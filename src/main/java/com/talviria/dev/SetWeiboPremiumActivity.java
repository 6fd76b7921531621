/*
 * Input screen that takes the text the user typed and sends it as a premium request. It pairs that
 * text with the ID, author name and ID, three image URLs and author image of a status handed in by
 * the calling screen.
 */
package com.talviria.dev;

import android.os.Bundle;

import com.talviria.base.BaseInputActivity;
import com.talviria.premium.connect.SetWeiboPremiumJson;
import com.talviria.weibo.WeiboStatus;

public class SetWeiboPremiumActivity extends BaseInputActivity{
	
	WeiboStatus status=null;
	
	@Override
	protected void setViewValues() {
		super.setViewValues();
		titleText.setText("设置微博id");
	}
	
	@Override
	protected void publishAction() {
		super.publishAction();
		
		// status must already be read from the extras by initValues, since its fields fill every
		// argument after the typed text.
		SetWeiboPremiumJson setWeiboPremiumJson=new SetWeiboPremiumJson(this, contentEdit.getText().toString(), status.getID(), status.getUser().getScreenName(), status.getUser().getID(), status.getThumbImageUrl(), status.getMiddleImageUrl(), status.getOriginalImageUrl(),status.getUser().getProfileImageUrl());
		setWeiboPremiumJson.execute();
	}
	
	@Override
	protected void initValues(Bundle bundle) {
		super.initValues(bundle);
		// The key matches the "status" extra that WeiboFavoritesActivity puts on the Intent.
		status=(WeiboStatus) bundle.get("status");
	}
	
}
