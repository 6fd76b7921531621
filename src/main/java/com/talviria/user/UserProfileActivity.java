/*
 * Shows one user's profile, received as the "userProfile" Intent extra. onCreate fills the name,
 * description, gender icon, counts and large image, then wires buttons that open the follower,
 * followee and album lists for that profile. The follow button sends FollowUserJson or
 * DefollowUserJson according to the current following flag. The results come back in processObj1
 * and processObj2, which flip the flag and restyle the button so the next click sends the other
 * request.
 */
package com.talviria.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.talviria.R;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.page.AlbumActivity;
import com.talviria.user.connect.DefollowUserJson;
import com.talviria.user.connect.FollowUserJson;

public class UserProfileActivity extends Activity implements ProcessData{

	AQuery aq = null;
	UserProfile userProfile = null;
	TextView userNameText = null;
	Button backButton = null;
	TextView descriptionText = null;
	ImageView genderImage = null;
	ImageView profileImage = null;
	Button followersButton = null;
	Button followeesButton = null;
	Button pagesButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile_activity);

		aq = new AQuery(this);
		userNameText = (TextView)findViewById(R.id.userName);
		backButton = (Button)findViewById(R.id.back);
		descriptionText = (TextView)findViewById(R.id.description);
		genderImage = (ImageView)findViewById(R.id.gender);
		profileImage = (ImageView)findViewById(R.id.profileImage);
		followersButton = (Button)findViewById(R.id.followers);
		followeesButton = (Button)findViewById(R.id.followees);
		pagesButton = (Button)findViewById(R.id.pages);

		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			// The profile is put here by callers such as NewUserAdapter, under the same key.
			userProfile = (UserProfile)bundle.get("userProfile");
		}

		// Without a profile the layout keeps its defaults, and every button's click guard below
		// does nothing.
		if(userProfile != null){
			userNameText.setText(userProfile.getUserName());
			descriptionText.setText(userProfile.getDescription());
			// getIsMale is unboxed here, so a profile with a null gender throws a
			// NullPointerException.
			if(userProfile.getIsMale()){
				genderImage.setImageResource(R.drawable.male_logo);
			}else{
				genderImage.setImageResource(R.drawable.female_logo);
			}
			// Example: with 12 followers the button shows 粉丝(12).
			followersButton.setText("粉丝(" + userProfile.getFollowerCount() + ")");
			followeesButton.setText("关注(" + userProfile.getFolloweeCount() + ")");
			pagesButton.setText("专辑(" + userProfile.getPageCount() + ")");

			// The full-size original image is used here, cached in memory but not on disk.
			aq.id(R.id.profileImage).progress(R.id.progress).image(userProfile.getOriginalImageUrl(), true, false);

			//check if the user is already followed
			if(userProfile.isFollowing()){
				aq.id(R.id.follow).width(70);
				aq.id(R.id.follow).text("取消关注");
				aq.id(R.id.follow).background(R.drawable.new_content_button_selector_2);
			}
		}

		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//捕获follower按钮点击事件
		followersButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(userProfile != null){
					Intent intent = new Intent(UserProfileActivity.this, FollowersActivity.class);
					intent.putExtra("userProfile", userProfile);
					startActivity(intent);
				}
			}
		});
		//捕获followee按钮点击事件
		followeesButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(userProfile != null){
					Intent intent = new Intent(UserProfileActivity.this, FolloweesActivity.class);
					intent.putExtra("userProfile", userProfile);
					startActivity(intent);
				}
			}
		});
		//捕获page按钮点击事件
		pagesButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(userProfile != null){
					Intent intent = new Intent(UserProfileActivity.this, AlbumActivity.class);
					intent.putExtra("userProfile", userProfile);
					startActivity(intent);
				}
			}
		});

		//follow or defollow the user, depending on the current state
		aq.id(R.id.follow).clicked(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(userProfile != null){
					// The request depends on the flag at click time, so it stays right after the
					// callbacks below update the flag.
					if(userProfile.isFollowing()){
						DefollowUserJson defollowUserJson = new DefollowUserJson(UserProfileActivity.this, UserProfileActivity.this, userProfile.getID());
						defollowUserJson.execute();
					}else{
						FollowUserJson followUserJson = new FollowUserJson(UserProfileActivity.this, UserProfileActivity.this, userProfile.getID());
						followUserJson.execute();
					}
				}
			}
		});
	}

	@Override
	public void processObj1(Object object) {
		// The flag must change with the style, since the click handler reads it to choose the next
		// request; the widths 70 and 58 match NewUserAdapter.
		userProfile.setFollowing(true);
		aq.id(R.id.follow).width(70);
		aq.id(R.id.follow).text("取消关注");
		aq.id(R.id.follow).background(R.drawable.new_content_button_selector_2);
	}

	@Override
	public void processObj2(Object object) {
		// Reverses processObj1: clears the flag and restores the follow label, the 58 width and
		// the first background.
		userProfile.setFollowing(false);
		aq.id(R.id.follow).width(58);
		aq.id(R.id.follow).text("关注");
		aq.id(R.id.follow).background(R.drawable.new_content_button_selector);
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
