/*
 * Lists the users followed by the profile passed in the "userProfile" extra. onCreate sets the
 * title, attaches a UserProfileAdapter and starts GetFolloweesByUserIDJson with that profile's ID.
 * processObj1 appends each returned UserProfile and refreshes the list once. The other callbacks
 * do nothing.
 */
package com.talviria.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.talviria.R;
import com.talviria.common.obj.SimpleObj;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.user.connect.GetFolloweesByUserIDJson;

public class FolloweesActivity extends Activity implements ProcessData {

	AQuery aq = null;
	UserProfileAdapter followeesAdapter = null;
	UserProfile userProfile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_activity);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			userProfile = (UserProfile) bundle.get("userProfile");
		}
		aq = new AQuery(this);
		aq.id(R.id.title).text("关注");

		aq.id(R.id.back).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		followeesAdapter = new UserProfileAdapter(this);
		aq.id(R.id.list).adapter(followeesAdapter);
		// userProfile.getID() is called directly, so this screen expects the "userProfile" extra
		// to be set.
		GetFolloweesByUserIDJson getFolloweesByUserIDJson = new GetFolloweesByUserIDJson(
				this, this, userProfile.getID());
		getFolloweesByUserIDJson.execute();
	}

	@Override
	public void processObj1(Object obj) {
		// A null result leaves the list empty without any message.
		if (obj != null) {
			SimpleObjs simpleObjs = (SimpleObjs) obj;
			for (SimpleObj simpleObj : simpleObjs.getList()) {
				followeesAdapter.add((UserProfile) simpleObj);
			}
			followeesAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void processObj2(Object obj) {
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
