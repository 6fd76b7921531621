/*
 * Hosts five tab activities behind a custom radio-button bar whose selection drives both the
 * TabHost and a sliding indicator animation. The static index remembers the selected tab across
 * instances, and saveTabIndex and the saved preference let the last tab be restored at creation. A
 * background thread polls notification counts and network location every 30 seconds until
 * onDestroy interrupts it. On the very first run it opens city selection, sends three setup
 * requests, and chains to friend finding once a city result comes back.
 */
package com.talviria;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.androidquery.callback.BitmapAjaxCallback;
import com.talviria.common.obj.ResultCode;
import com.talviria.mainFrame.CitiesActivity;
import com.talviria.mainFrame.FeedsActivity;
import com.talviria.mainFrame.MoreActivity;
import com.talviria.mainFrame.MyAlbumActivity;
import com.talviria.mainFrame.SquareActivity;
import com.talviria.mainFrame.UserCenterActivity;
import com.talviria.methods.SpMethods;
import com.talviria.methods.UIMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyHttpGet;
import com.talviria.network.MyURL;
import com.talviria.premium.connect.GetNotifyCountJson;
import com.talviria.system.connect.GetLatestInstallerJson;
import com.talviria.user.FindFriendsActivity;
import com.talviria.user.UserProfile;
import com.talviria.utils.NetworkLocation;

public class MainActivity extends TabActivity implements ProcessData {
	/**
	 * Static, so it outlives this activity; at creation it still holds the previous instance's
	 * tab, which is where the indicator animation starts from.
	 */
	static int index = 0;
	/**
	 * Set only after all tabs are added, so getInstance() never returns an activity without tabs.
	 */
	static MainActivity instance = null;

	View tabView1 = null;
	ImageView tabImageView1 = null;
	TextView tabText1 = null;
	View tabView2 = null;
	ImageView tabImageView2 = null;
	TextView tabText2 = null;
	View tabView3 = null;
	ImageView tabImageView3 = null;
	TextView tabText3 = null;
	View tabView4 = null;
	ImageView tabImageView4 = null;
	TextView tabText4 = null;
	View tabView5 = null;
	ImageView tabImageView5 = null;
	TextView tabText5 = null;
	RadioGroup mainRadioGroup = null;
	View bottomRadioView = null;
	LocationManager locationManager = null;
	LocationListener locationListener = null;
	Thread notifyThread = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		
		final TabHost tabHost = getTabHost();
		mainRadioGroup = (RadioGroup) findViewById(R.id.mainRadioGroup);
		bottomRadioView = findViewById(R.id.bottomRadioView);

		tabView1 = LayoutInflater.from(MainActivity.this).inflate(R.layout.main_tab, null);
		tabView2 = LayoutInflater.from(MainActivity.this).inflate(R.layout.main_tab, null);
		tabView3 = LayoutInflater.from(MainActivity.this).inflate(R.layout.main_tab, null);
		tabView4 = LayoutInflater.from(MainActivity.this).inflate(R.layout.main_tab, null);
		tabView5 = LayoutInflater.from(MainActivity.this).inflate(R.layout.main_tab, null);
		
		locationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
		
		if (StartActivity.getInstance() != null) {
			StartActivity.getInstance().finish();
		}

		// Tab positions 0–4 added here must match the radio ids mapped to 0–4 in the switches
		// below and in setTab.
		Intent intent1 = new Intent(this, FeedsActivity.class);
		TabSpec spec1 = tabHost.newTabSpec("main_tab_button_1");
		spec1.setIndicator(tabView1);
		spec1.setContent(intent1);
		tabHost.addTab(spec1);

		Intent intent2 = new Intent(this, MyAlbumActivity.class);
		TabSpec spec2 = tabHost.newTabSpec("main_tab_button_2");
		spec2.setIndicator(tabView2);
		spec2.setContent(intent2);
		tabHost.addTab(spec2);

		Intent intent3 = new Intent(this, SquareActivity.class);
		TabSpec spec3 = tabHost.newTabSpec("main_tab_button_3");
		spec3.setIndicator(tabView3);
		spec3.setContent(intent3);
		tabHost.addTab(spec3);

		Intent intent4 = new Intent(this, UserCenterActivity.class);
		TabSpec spec4 = tabHost.newTabSpec("main_tab_button_4");
		spec4.setIndicator(tabView4);
		spec4.setContent(intent4);
		tabHost.addTab(spec4);

		Intent intent5 = new Intent(this, MoreActivity.class);
		TabSpec spec5 = tabHost.newTabSpec("main_tab_button_5");
		spec5.setIndicator(tabView5);
		spec5.setContent(intent5);
		tabHost.addTab(spec5);

		instance = this;

		if (SpMethods.needToCheckUpdate(MainActivity.this)) {
			GetLatestInstallerJson getLatestInstallerJson=new GetLatestInstallerJson(MainActivity.this);
			getLatestInstallerJson.setProgressDialog(false);
			getLatestInstallerJson.execute();
		}

		// Restores the saved tab. Example: a previous instance left index at 3 and the saved value
		// is 1, so the bar animates from 3 to 1 and index becomes 1. A saved value outside 0–4
		// matches no case and leaves the TabHost and index unchanged.
		switch (SpMethods.getTabIndex(this)) {
		case 0:
			mainRadioGroup.check(R.id.premiumRadio);
			tabHost.setCurrentTab(0);
			if (index != 0)
				bottomRadioView.startAnimation(UIMethods.getTranslateRadioAnim(index, 0));
			index = 0;
			break;
		case 1:
			mainRadioGroup.check(R.id.albumRadio);
			tabHost.setCurrentTab(1);
			if (index != 1)
				bottomRadioView.startAnimation(UIMethods.getTranslateRadioAnim(index, 1));
			index = 1;
			break;
		case 2:
			mainRadioGroup.check(R.id.squareRadio);
			tabHost.setCurrentTab(2);
			if (index != 2)
				bottomRadioView.startAnimation(UIMethods.getTranslateRadioAnim(index, 2));
			index = 2;
			break;
		case 3:
			mainRadioGroup.check(R.id.userCenterRadio);
			tabHost.setCurrentTab(3);
			if (index != 3)
				bottomRadioView.startAnimation(UIMethods.getTranslateRadioAnim(index, 3));
			index = 3;
			break;
		case 4:
			mainRadioGroup.check(R.id.moreRadio);
			tabHost.setCurrentTab(4);
			if (index != 4)
				bottomRadioView.startAnimation(UIMethods.getTranslateRadioAnim(index, 4));
			index = 4;
			break;
		}

		// The old index must be read for the animation before it is overwritten; reversing those
		// two steps would animate from the new tab to itself.
		mainRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.premiumRadio:
					if (index != 0)
						bottomRadioView.startAnimation(UIMethods.getTranslateRadioAnim(index, 0));
					index = 0;
					tabHost.setCurrentTab(0);
					break;
				case R.id.albumRadio:
					if (index != 1)
						bottomRadioView.startAnimation(UIMethods.getTranslateRadioAnim(index, 1));
					index = 1;
					tabHost.setCurrentTab(1);
					break;
				case R.id.squareRadio:
					if (index != 2)
						bottomRadioView.startAnimation(UIMethods.getTranslateRadioAnim(index, 2));
					index = 2;
					tabHost.setCurrentTab(2);
					break;
				case R.id.userCenterRadio:
					if (index != 3)
						bottomRadioView.startAnimation(UIMethods.getTranslateRadioAnim(index, 3));
					index = 3;
					tabHost.setCurrentTab(3);
					break;
				case R.id.moreRadio:
					if (index != 4)
						bottomRadioView.startAnimation(UIMethods.getTranslateRadioAnim(index, 4));
					index = 4;
					tabHost.setCurrentTab(4);
					break;
				}
			}
		});
		
		// Each pass launches a notify-count request and a location task, then sleeps 30 seconds.
		// The loop ends only through InterruptedException from sleep; an interrupt that lands
		// while the tasks are being launched stays pending, and the next sleep throws at once.
		notifyThread = new Thread(){
			@Override
			public void run() {
				while(true){
					GetNotifyCountJson getNotifyCountJson = new GetNotifyCountJson(MainActivity.this);
					getNotifyCountJson.setProgressDialog(false);
					getNotifyCountJson.execute();
					
					NetworkLocation networkLocation=new NetworkLocation(MainActivity.this);
					networkLocation.execute();
					
					try {
						sleep(30*1000);
					} catch (InterruptedException e) {
						// onDestroy 停止轮询
						return;
					}
				}
			}
		};
		notifyThread.start();

		// first time to fill the initial data
		if (SpMethods.isFirstTime(this)) {
			Intent intent=new Intent(MainActivity.this,CitiesActivity.class);
			// Request code 1; the result is handled in onActivityResult, which starts
			// FindFriendsActivity when a city was set.
			startActivityForResult(intent, 1);

			// One MyHttpGet is reused for three requests; clear() between them drops the previous
			// parameters so each request sends only its own.
			MyHttpGet myHttpGet = new MyHttpGet();
			myHttpGet.put("sessionID", UserProfile.getMyProfile().getSessionID());
			myHttpGet.put("followeeID", UserProfile.getMyProfile().getID());
			myHttpGet.doGet(MyURL.FOLLOW_USER_JSON());
			myHttpGet.clear();
			myHttpGet.put("sessionID", UserProfile.getMyProfile().getSessionID());
			myHttpGet.put("followeeID", "50371");
			myHttpGet.doGet(MyURL.FOLLOW_USER_JSON());
			myHttpGet.clear();
			myHttpGet.put("sessionID", UserProfile.getMyProfile().getSessionID());
			myHttpGet.put("messageType", "2");
			myHttpGet.doGet(MyURL.CLEAR_NOTIFY_COUNT_JSON());
			
			SpMethods.setFirstTime(this, false);
		}

		// Registered in onResume and removed in onPause, so updates are requested only while the
		// activity is in the foreground.
		locationListener=new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
			@Override
			public void onProviderEnabled(String provider) {
			}
			@Override
			public void onProviderDisabled(String provider) {
			}
			@Override
			public void onLocationChanged(Location location) {
			}
		};

	}

	public static MainActivity getInstance() {
		return instance;
	}

	/**
	 * Only changes the checked radio button; the listener set in onCreate then does the animation,
	 * index update and tab switch. Values outside 0–4 do nothing.
	 */
	public void setTab(int index) {
		switch (index) {
		case 0:
			mainRadioGroup.check(R.id.premiumRadio);
			break;
		case 1:
			mainRadioGroup.check(R.id.albumRadio);
			break;
		case 2:
			mainRadioGroup.check(R.id.squareRadio);
			break;
		case 3:
			mainRadioGroup.check(R.id.userCenterRadio);
			break;
		case 4:
			mainRadioGroup.check(R.id.moreRadio);
			break;
		}
	}

	/**
	 * Persists the static index, which onCreate reads back through SpMethods.getTabIndex on the
	 * next creation.
	 */
	public static void saveTabIndex(Context context) {
		SpMethods.setTabIndex(context, index);
	}

	/**
	 * The ProcessData callbacks and failConnect are empty, so results delivered to this activity
	 * through them are ignored.
	 */
	@Override
	public void processObj1(Object obj) {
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

	@Override
	public void onLowMemory() {
		// Clears the shared bitmap cache to free memory when the system reports memory pressure.
		BitmapAjaxCallback.clearCache();
	}

	@Override
	protected void onResume() {
		// Minimum time 0 and minimum distance 0 ask for network location updates as often as the
		// provider gives them.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		super.onResume();
	}
	@Override
	protected void onPause() {
		locationManager.removeUpdates(locationListener);
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Ends the polling loop started in onCreate; see the note on the thread.
		notifyThread.interrupt();
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// the city asked for on the first start is set: go on to find friends
		if(resultCode == ResultCode.SET_CITY){
			Intent intent = new Intent(MainActivity.this,FindFriendsActivity.class);
			startActivity(intent);
		}
	}
}
