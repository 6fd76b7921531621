/*
 * Lists the profiles returned by GetMyFolloweesJson. It needs no intent extras. processObj1 flags
 * every returned profile as followed, adds it to the adapter, and refreshes the list once all of
 * them are added. The other callbacks are empty.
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
import com.talviria.user.connect.GetMyFolloweesJson;

public class MyFolloweesActivity extends Activity implements ProcessData{

	AQuery aq = null;
	UserProfileAdapter followeesAdapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_activity);
		aq = new AQuery(this);
		aq.id(R.id.title).text("我关注的人");

		aq.id(R.id.back).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		followeesAdapter = new UserProfileAdapter(this);
		aq.id(R.id.list).adapter(followeesAdapter);
		GetMyFolloweesJson getMyFolloweesJson = new GetMyFolloweesJson(this,
				this);
		getMyFolloweesJson.execute();
	}

	@Override
	public void processObj1(Object obj) {
		if (obj != null) {
			SimpleObjs simpleObjs = (SimpleObjs) obj;
			for (SimpleObj simpleObj : simpleObjs.getList()) {
				UserProfile userProfile = (UserProfile) simpleObj;
				// Each returned profile is marked as followed before it is added, so the adapter
				// receives profiles already in that state.
				userProfile.setFollowing(true);
				followeesAdapter.add(userProfile);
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
