/*
 * Shows the signed-in user's profile screen and links out to editing, followers, followees, city
 * choice, replies, album and Weibo binding. onCreate first draws the profile stored by SpMethods,
 * then starts a GetUserProfileJson task with this activity as its ProcessData. processObj5 takes
 * the fetched UserProfile, keeps it in userProfile and redraws through setUserProfileView.
 * onResume fetches again when the shared profile reports NeedUpdate. processObj4 swaps the Weibo
 * bind button for the bound-state text.
 */
package com.talviria.mainFrame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.talviria.R;
import com.talviria.common.obj.City;
import com.talviria.common.obj.ResultCode;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.DialogMethods;
import com.talviria.methods.PopMethods;
import com.talviria.methods.SpMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.page.AlbumActivity;
import com.talviria.premium.MyReplyListActivity;
import com.talviria.system.SystemSetting;
import com.talviria.user.EditProfileActivity;
import com.talviria.user.MyFolloweesActivity;
import com.talviria.user.MyFollowersActivity;
import com.talviria.user.UserProfile;
import com.talviria.user.connect.GetUserProfileJson;

public class UserCenterActivity extends Activity implements ProcessData {

	/**
	 * Set in onCreate and returned by getInstance; it keeps the most recently created instance and
	 * is never cleared here.
	 */
	static UserCenterActivity instance = null;

	Button editProfileButton = null;
	
	TextView emailText = null;

	ImageView profileImage = null;

	TextView userNameText = null;
	
	TextView descriptionText = null;
	
	ImageView genderImage = null;

	Button atMeButton = null;;

	int updateCount, productUpdateCount, scrollX;
	
	SimpleObjs localCompanies = null;

	LinearLayout.LayoutParams lp = null;
	
	int index = 0;

	/**
	 * Starts as the stored copy and is replaced by processObj5; the click listeners read this
	 * field at click time, so they act on the newest profile.
	 */
	UserProfile userProfile = null;
	
	Button bindWeiboButton = null;
	
	TextView bindStateText = null;
	
	AQuery aq = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_activity);
		aq = new AQuery(this);
		
		// set view element
		lp = new LinearLayout.LayoutParams(SystemSetting.getWidthPixels(), LinearLayout.LayoutParams.MATCH_PARENT,
				1.0f);

		// set user profile
		editProfileButton = (Button) findViewById(R.id.editProfile);
		emailText = (TextView) findViewById(R.id.email);
		profileImage = (ImageView) findViewById(R.id.profileImage);
		userNameText = (TextView) findViewById(R.id.userName);
		descriptionText = (TextView) findViewById(R.id.description);
		genderImage = (ImageView) findViewById(R.id.gender);
		atMeButton = (Button)findViewById(R.id.atMe);
		bindWeiboButton = (Button) findViewById(R.id.bindWeibo);
		bindStateText = (TextView) findViewById(R.id.bindState);

		instance = this;

		// The stored profile is drawn first so the screen has content before the network request
		// returns.
		userProfile = SpMethods.getUserProfile(UserCenterActivity.this);

		setUserProfileView(userProfile);

		GetUserProfileJson getUserProfileJson = new GetUserProfileJson(this,
				UserCenterActivity.this);
		getUserProfileJson.setProgressDialog(false);
		getUserProfileJson.execute();

		editProfileButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this,
						EditProfileActivity.class);
				// The profile goes along as an extra, so UserProfile must be Serializable or
				// Parcelable for this putExtra call to compile.
				intent.putExtra("userProfile", userProfile);
				startActivity(intent);
			}

		});
		
		aq.id(R.id.followees).clicked(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this,
						MyFolloweesActivity.class);
				startActivity(intent);
			}
			
		});
		
		aq.id(R.id.followers).clicked(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this,
						MyFollowersActivity.class);
				startActivity(intent);
				
			}
			
		});
		
		aq.id(R.id.changeCity).clicked(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserCenterActivity.this, CitiesActivity.class);
				// The request code is not checked on return; onActivityResult reacts only to the
				// result code.
				startActivityForResult(intent, 1);				
			}
			
		});
		
		atMeButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Until a profile is loaded from storage or the network, this button does nothing.
				if(userProfile != null){
					Intent intent = new Intent(UserCenterActivity.this, MyReplyListActivity.class);
					startActivity(intent);					
				}
			}
			
		});
		
		bindWeiboButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Authorization starts only when no Sina token is stored; this activity is passed
				// as the ProcessData that receives the outcome.
				if((userProfile != null) && (userProfile.getSinaAccessToken() == null)){
					PopMethods.checkWeiboOAuth(UserCenterActivity.this, UserCenterActivity.this);
				}
			}			
			
		});
		
		aq.id(R.id.album).clicked(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if((userProfile != null)){
					Intent intent = new Intent(UserCenterActivity.this,
							AlbumActivity.class);
					intent.putExtra("userProfile", userProfile);
					startActivity(intent);
					
				}
			}
			
		});
		
	}
	
	public static UserCenterActivity getInstance() {
		return instance;
	}

	private void setUserProfileView(UserProfile userProfile) {

		// With a null profile every view keeps its layout default.
		if (userProfile != null) {
			userNameText.setText(userProfile.getUserName());
			descriptionText.setText(userProfile.getDescription());
			if( userProfile.getIsMale())
				genderImage.setImageResource(R.drawable.male_logo);
			else
				genderImage.setImageResource(R.drawable.female_logo);
			emailText.setText(userProfile.getEmail());
			
			// Once a token exists the bind button is hidden for good; nothing in this class shows
			// it again.
			if((userProfile != null) && (userProfile.getSinaAccessToken()!=null)){
				bindWeiboButton.setVisibility(View.GONE);
				bindStateText.setVisibility(View.VISIBLE);					
			}
			
			// The profile's city must be non-null here, or building the label throws.
			aq.id(R.id.changeCity).text("所在地("+userProfile.getCity().getName()+")");
			// The two false flags turn off AQuery's memory and file caches for the avatar, so it
			// is downloaded each time; the view R.id.progress is shown while it loads.
			aq.id(R.id.profileImage).progress(R.id.progress).image(userProfile.getOriginalImageUrl(), false, false);
			aq.id(R.id.followers).text("粉丝("+userProfile.getFollowerCount()+")");
			aq.id(R.id.followees).text("关注("+userProfile.getFolloweeCount()+")");
			aq.id(R.id.album).text("专辑("+userProfile.getPageCount()+")");
								
		} 

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Keyed only on ResultCode.SET_CITY, so any started activity returning that code updates
		// the label.
		if(resultCode == ResultCode.SET_CITY){			//change city
			// With SET_CITY the returned intent must carry a City under "city"; only the label
			// changes and userProfile keeps its old city.
			City city = (City)data.getExtras().get("city");
			aq.id(R.id.changeCity).text("所在地("+city.getName()+")");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		
		// Re-fetches whenever the shared profile is flagged, such as on coming back from another
		// screen, and processObj5 then redraws.
		if(UserProfile.getMyProfile().NeedUpdate()){
			GetUserProfileJson getUserProfileJson = new GetUserProfileJson(this, UserCenterActivity.this);
			getUserProfileJson.setProgressDialog(false);
			getUserProfileJson.execute();
		}
		
		super.onResume();

	}
	
	@Override
	public void onBackPressed() {
		// Back asks for confirmation through the exit dialog instead of simply finishing the
		// activity.
		DialogMethods.showExitDialog(this);
	}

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
		// Runs after a successful Weibo binding and shows the same bound state that
		// setUserProfileView shows once a token exists.
		Toast.makeText(UserCenterActivity.this, R.string.weibo_info_3,
				Toast.LENGTH_SHORT).show();
		
		bindWeiboButton.setVisibility(View.GONE);
		bindStateText.setVisibility(View.VISIBLE);		
				
	}

	@Override
	public void processObj5(Object obj) {
		// The result object is cast without a check, so only a UserProfile may be delivered here.
		userProfile = (UserProfile)obj;
		setUserProfileView(userProfile);		
	}

	@Override
	public void failConnect(Object obj) {
		
	}

}
