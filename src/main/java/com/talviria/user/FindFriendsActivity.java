/*
 * Shows two tabs of people to follow: profiles for the own profile's city, and a list of new
 * pages. Each list gets a "more" footer that starts the next page request or, if one is running,
 * cancels it. Both footers share the same page size. startIndex1 and startIndex2 hold the offset
 * for the next request. processObj1 appends results to the city list and processObj2 to the
 * new-pages list, and each one resets its footer and may remove it. Cached city profiles are shown
 * before the first network request.
 */
package com.talviria.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.talviria.R;
import com.talviria.common.obj.SimpleObj;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.SpMethods;
import com.talviria.methods.UIMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.page.Page;
import com.talviria.page.connect.GetNewPagesJson;
import com.talviria.user.connect.GetBigGunsByCityJson;
import com.talviria.weibo.WeiboUserAdapter;

public class FindFriendsActivity extends Activity implements ProcessData,
		CompoundButton.OnCheckedChangeListener {
	AQuery aq = null;
	UserProfileAdapter bigGunsAdapter = null;
	NewUserAdapter newUserAdapter = null;
	WeiboUserAdapter weiboUserAdapter = null;
	RadioButton radio1 = null;
	RadioButton radio2 = null;
	View headerRadioView = null;
	/**
	 * The selected tab, 0 or 1. It is the start position of the header slide animation.
	 */
	int index = 0;
	GetBigGunsByCityJson getBigGunsByCityJson = null;
	GetNewPagesJson getNewPagesJson = null;
	AQuery aqFooter1 = null;
	AQuery aqFooter2 = null;
	View footer1 = null;
	View footer2 = null;
	/**
	 * True while a footer-started load is running, so the next footer click cancels the load
	 * instead of starting another.
	 */
	boolean footer1Busy = false;
	boolean footer2Busy = false;
	/**
	 * Offset for the next page, set to the adapter's item count after each result. For example,
	 * after 20 items the next request is (20, 20).
	 */
	int startIndex1 = 0;
	int startIndex2 = 0;
	int length = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_friends_activity);
		radio1 = (RadioButton) findViewById(R.id.radio_button1);
		radio2 = (RadioButton) findViewById(R.id.radio_button2);
		radio1.setOnCheckedChangeListener(this);
		radio2.setOnCheckedChangeListener(this);
		headerRadioView = findViewById(R.id.headerRadio);
		// Each list needs its own footer view, because a View can be added to only one parent.
		footer1 = LayoutInflater.from(this).inflate(R.layout.more_footer, null);
		footer2 = LayoutInflater.from(this).inflate(R.layout.more_footer, null);
		aqFooter1 = new AQuery(footer1);
		aqFooter2 = new AQuery(footer2);
		aq = new AQuery(this);
		// The footers are added before the adapters are set, as older ListView versions require
		// for addFooterView.
		aq.id(R.id.bigGuns).getListView().addFooterView(footer1);
		aq.id(R.id.newUsers).getListView().addFooterView(footer2);

		aq.id(R.id.radio_button1).text("同城达人("
				+ UserProfile.getMyProfile().getCity().getName() + ")");

		aq.id(R.id.back).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bigGunsAdapter = new UserProfileAdapter(this);
		aq.id(R.id.bigGuns).adapter(bigGunsAdapter);
		newUserAdapter = new NewUserAdapter(this, this);
		aq.id(R.id.newUsers).adapter(newUserAdapter);
		weiboUserAdapter = new WeiboUserAdapter(this);

		aq.id(R.id.search).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindFriendsActivity.this,
						SearchUserActivity.class);
				startActivity(intent);
			}
		});

		// Footer click either stops the running load or loads the next page
		aqFooter1.id(R.id.moreZone).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling restores the "more" label and clears the busy flag, so the next click
				// starts a fresh request from the same startIndex1.
				if (footer1Busy) {
					if (getBigGunsByCityJson != null)
						getBigGunsByCityJson.cancel(true);
					Toast.makeText(FindFriendsActivity.this,
							R.string.toast_download_stop, Toast.LENGTH_SHORT)
							.show();
					aqFooter1.id(R.id.more).visible();
					aqFooter1.id(R.id.progress).gone();
					footer1Busy = false;
				} else {
					aqFooter1.id(R.id.more).gone();
					aqFooter1.id(R.id.progress).visible();
					getBigGunsByCityJson = new GetBigGunsByCityJson(
							FindFriendsActivity.this, FindFriendsActivity.this,
							UserProfile.getMyProfile().getCity());
					// Requests length items starting at the current count. For example, with 40
					// loaded it requests (40, 20).
					getBigGunsByCityJson.set(startIndex1, length);
					getBigGunsByCityJson.setProgressDialog(false);
					getBigGunsByCityJson.execute();
					footer1Busy = true;
				}
			}
		});

		aqFooter2.id(R.id.moreZone).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (footer2Busy) {
					if (getNewPagesJson != null)
						getNewPagesJson.cancel(true);
					Toast.makeText(FindFriendsActivity.this,
							R.string.toast_download_stop, Toast.LENGTH_SHORT)
							.show();
					aqFooter2.id(R.id.more).visible();
					aqFooter2.id(R.id.progress).gone();
					footer2Busy = false;
				} else {
					aqFooter2.id(R.id.more).gone();
					aqFooter2.id(R.id.progress).visible();
					getNewPagesJson = new GetNewPagesJson(
							FindFriendsActivity.this, FindFriendsActivity.this);
					getNewPagesJson.set(startIndex2, length);
					getNewPagesJson.setProgressDialog(false);
					getNewPagesJson.execute();
					footer2Busy = true;
				}
			}
		});
		// Show cached list first, then refresh without a dialog
		SimpleObjs simpleObjs = SpMethods.getBigGuns(this);
		getBigGunsByCityJson = new GetBigGunsByCityJson(this, this,
				UserProfile.getMyProfile().getCity());
		// The first page starts at 0. The progress dialog is shown only when there is no cached
		// list to display meanwhile.
		getBigGunsByCityJson.set(0, length);
		if (simpleObjs != null) {
			// Rendering the cache through processObj1 also sets startIndex1 to the cached count.
			processObj1(simpleObjs);
			getBigGunsByCityJson.setProgressDialog(false);
		} else {
			getBigGunsByCityJson.setProgressDialog(true);
		}
		getBigGunsByCityJson.execute();
	}

	@Override
	public void processObj1(Object obj) {
		if (obj != null) {
			SimpleObjs simpleObjs = (SimpleObjs) obj;
			for (SimpleObj simpleObj : simpleObjs.getList()) {
				bigGunsAdapter.add((UserProfile) simpleObj);
			}
			bigGunsAdapter.notifyDataSetChanged();

			// Tests startIndex1 before it is updated. With batches of 20 it reads 0, 20, 40, 60,
			// 80, then 100 on the sixth batch, so the footer is removed once the list holds 120.
			if (startIndex1 >= 100)
				aq.id(R.id.bigGuns).getListView().removeFooterView(footer1);
			startIndex1 = bigGunsAdapter.getCount();
			aqFooter1.id(R.id.more).visible();
			aqFooter1.id(R.id.progress).gone();
			footer1Busy = false;
		} else {
			// A null result removes the footer, so no more pages can be requested for this list.
			aq.id(R.id.bigGuns).getListView().removeFooterView(footer1);
		}
	}

	@Override
	public void processObj2(Object obj) {
		if (obj != null) {
			SimpleObjs simpleObjs = (SimpleObjs) obj;
			for (SimpleObj simpleObj : simpleObjs.getList()) {
				newUserAdapter.add((Page) simpleObj);
			}
			newUserAdapter.notifyDataSetChanged();

			startIndex2 = newUserAdapter.getCount();
			// Tests the updated count against 100 and against the server's total. For example,
			// with a total of 35, the first batch gives 20 and keeps the footer, and the next
			// batch of 15 gives 35 and removes it.
			if (startIndex2 >= 100
					|| startIndex2 >= simpleObjs.getObjectCount())
				aq.id(R.id.newUsers).getListView().removeFooterView(footer2);
			aqFooter2.id(R.id.more).visible();
			aqFooter2.id(R.id.progress).gone();
			footer2Busy = false;
		} else {
			aq.id(R.id.newUsers).getListView().removeFooterView(footer2);
		}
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

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Acts only on the button that became checked; the uncheck event from the other button is
		// ignored. Both lists are hidden first, then only the selected one is shown.
		if (isChecked) {
			aq.id(R.id.bigGuns).invisible();
			aq.id(R.id.newUsers).invisible();
			switch (buttonView.getId()) {
			case R.id.radio_button1:
				aq.id(R.id.bigGuns).visible();
				// Slides the header from the old tab position to the new one only when the tab
				// actually changes.
				if (index != 0)
					headerRadioView.startAnimation(UIMethods
							.getTranslateRadioAnim(index, 0));
				index = 0;
				// onCreate has already created this request, so selecting the first tab normally
				// starts no new load.
				if (getBigGunsByCityJson == null) {
					getBigGunsByCityJson = new GetBigGunsByCityJson(this, this,
							UserProfile.getMyProfile().getCity());
					getBigGunsByCityJson.set(0, 20);
					getBigGunsByCityJson.execute();
				}
				break;
			case R.id.radio_button2:
				aq.id(R.id.newUsers).visible();
				if (index != 1)
					headerRadioView.startAnimation(UIMethods
							.getTranslateRadioAnim(index, 1));
				index = 1;
				// getNewPagesJson is still null on the first selection of the second tab, unless
				// its footer was clicked first, so that first selection loads items 0 to 20.
				if (getNewPagesJson == null) {
					getNewPagesJson = new GetNewPagesJson(this, this);
					getNewPagesJson.set(0, 20);
					getNewPagesJson.execute();
				}
				break;
			default:
				break;
			}
		}
	}

}
