/*
 * Shows a list of follower profiles fetched by GetMyFollowersJson. onCreate inflates the shared
 * list layout, binds an empty UserProfileAdapter, starts the request with this activity as its
 * ProcessData callback, and clears the app's notifications. The request's result arrives in
 * processObj1, which fills the adapter and redraws the list; the other callbacks do nothing.
 */
package com.talviria.user;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.talviria.R;
import com.talviria.common.obj.SimpleObj;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.user.connect.GetMyFollowersJson;

public class MyFollowersActivity extends Activity implements ProcessData{

	AQuery aq = null;
	UserProfileAdapter followersAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.list_activity);

		aq = new AQuery(MyFollowersActivity.this);
		
		aq.id(R.id.title).text("我的粉丝");
		aq.id(R.id.back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The adapter is bound to the list before the request starts, so processObj1 can always
		// append to it.
		followersAdapter = new UserProfileAdapter(this);
		aq.id(R.id.list).adapter(followersAdapter);
		GetMyFollowersJson getMyFollowersJson = new GetMyFollowersJson(this, this);
		getMyFollowersJson.execute();
		
		//cancel all notification
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

	@Override
	public void processObj1(Object object) {
		// A null result leaves the list as it is, empty if nothing has arrived yet.
		if(object != null){
			SimpleObjs simpleObjs = (SimpleObjs)object;
			for(SimpleObj simpleObj : simpleObjs.getList()){
				// Each SimpleObj in the returned list must be a UserProfile, or the cast throws a
				// ClassCastException.
				followersAdapter.add((UserProfile)simpleObj);
			}
			// add does not refresh the view, so the list is redrawn once after the whole batch is
			// appended.
			followersAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void processObj2(Object object) {
		
	}

	@Override
	public void processObj3(Object object) {
		
	}

	@Override
	public void processObj4(Object object) {
		
	}

	@Override
	public void processObj5(Object object) {
		
	}

	@Override
	public void failConnect(Object object) {
		
	}

}
