/*
 * Sends a new user name to the server. The text comes from the inherited edit field, the session
 * ID comes from the optional "sessionID" extra, and ChangeUserNameJson carries the request.
 * processObj1 closes the screen, processObj2 selects the whole field so it can be retyped, and the
 * other callbacks do nothing.
 */
package com.talviria.user;

import android.os.Bundle;

import com.talviria.methods.interfaces.ProcessData;
import com.talviria.newfolder.EditActivity;
import com.talviria.user.connect.ChangeUserNameJson;

public class ChangeUserNameActivity extends EditActivity implements ProcessData {
	/**
	 * Stays null when the intent has no extras, and is then handed to ChangeUserNameJson as null.
	 */
	String sessionID = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			sessionID = bundle.getString("sessionID");
		}
	}

	@Override
	protected void saveAction() {
		ChangeUserNameJson changeUserNameJson = new ChangeUserNameJson(this,
				this, contentEdit.getText().toString(), sessionID);
		changeUserNameJson.execute();
	}

	@Override
	public void processObj1(Object obj) {
		finish();
	}

	@Override
	public void processObj2(Object obj) {
		contentEdit.selectAll();
	}

	@Override
	public void processObj3(Object obj) {
	}

	@Override
	public void processObj4(Object obj) {
	}

	@Override
	public void processObj5(Object obj) {
	}

	@Override
	public void failConnect(Object obj) {
	}

}
