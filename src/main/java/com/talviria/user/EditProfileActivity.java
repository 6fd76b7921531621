/*
 * Edits the profile passed in the "userProfile" extra and uploads it. Gender radio changes and
 * results from the name and description edit screens write straight into that UserProfile object.
 * A picked or camera avatar is kept as a Bitmap. Save passes the name, description, gender and
 * avatar to UploadUserProfileJson. processObj1 marks the shared own profile for update and closes
 * the screen.
 */
package com.talviria.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.androidquery.AQuery;
import com.talviria.R;
import com.talviria.common.obj.ResultCode;
import com.talviria.methods.ImageMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.newfolder.EditActivity;
import com.talviria.user.connect.UploadUserProfileJson;
import com.talviria.utils.FilePath;
import com.talviria.utils.ImageUtils;

public class EditProfileActivity extends Activity implements ProcessData {

	Button cancelButton = null;
	Button saveButton = null;
	View chooseAvatarView = null;
	ImageView profileImage = null;
	Button userNameButton = null;
	Button descriptionButton = null;
	RadioGroup genderRadios = null;
	/**
	 * The new avatar from onActivityResult. It stays null until an image is obtained, and it is
	 * handed to the upload as null when none was picked.
	 */
	Bitmap cameraBitmap = null;
	/**
	 * The save button, the gender listener and the edit results use it without a null check, so
	 * the screen relies on the "userProfile" extra being present.
	 */
	UserProfile userProfile = null;
	AQuery aq = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_profile_activity);
		cancelButton = (Button) findViewById(R.id.cancel);
		saveButton = (Button) findViewById(R.id.save);
		chooseAvatarView = findViewById(R.id.chooseAvatar);
		profileImage = (ImageView) findViewById(R.id.profileImage);
		userNameButton = (Button) findViewById(R.id.changeUserName);
		descriptionButton = (Button) findViewById(R.id.changeDescription);
		genderRadios = (RadioGroup) findViewById(R.id.gender);
		aq = new AQuery(this);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			userProfile = (UserProfile) bundle.get("userProfile");
		}

		if (userProfile != null) {
			userNameButton.setText(userProfile.getUserName());
			descriptionButton.setText(userProfile.getDescription());
			if (userProfile.getIsMale())
				genderRadios.check(R.id.maleRadio);
			else
				genderRadios.check(R.id.femaleRadio);
			// Shows the current thumbnail through AQuery with memory and file caching both turned
			// off.
			aq.id(R.id.profileImage).image(
					userProfile.getThumbImageUrl(), false, false);
		}
		// Changes only the local profile object; nothing is sent until save is pressed.
		genderRadios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.maleRadio:
					userProfile.setIsMale(true);
					break;
				case R.id.femaleRadio:
					userProfile.setIsMale(false);
					break;
				default:
					break;
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the fields from userProfile at click time, so earlier name, description
				// and gender edits are included.
				UploadUserProfileJson uploadUserProfileJson = new UploadUserProfileJson(
						EditProfileActivity.this, EditProfileActivity.this,
						userProfile.getUserName(), userProfile
								.getDescription(), userProfile.getIsMale(),
						cameraBitmap);
				uploadUserProfileJson.execute();
			}
		});

		chooseAvatarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen image is handled in onActivityResult under ImageMethods' photo and
				// camera request codes.
				ImageMethods.avatarPickAction(EditProfileActivity.this);
			}
		});

		userNameButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditProfileActivity.this, EditActivity.class);
				if (userProfile != null)
					intent.putExtra("content", userProfile.getUserName());
				// Request code 2 tells onActivityResult that the returned text replaces the user
				// name.
				startActivityForResult(intent, 2); 
			}
		});
		
		descriptionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditProfileActivity.this, EditActivity.class);
				if(userProfile != null)
					intent.putExtra("content", userProfile.getDescription());
				// Request code 3 routes the returned text to the description instead.
				startActivityForResult(intent, 3);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// PHOTO_PICKED_WITH_DATA carries the bitmap in the result's "data" extra, and
		// CAMERA_WITH_DATA reads the picture from the camera file path. The preview changes only
		// when a bitmap was obtained.
		if (requestCode == ImageMethods.PHOTO_PICKED_WITH_DATA || requestCode == ImageMethods.CAMERA_WITH_DATA) {
			// The request code alone picks the branch; resultCode is not checked for the avatar
			// requests.
			if (requestCode == ImageMethods.PHOTO_PICKED_WITH_DATA) {
				if (data != null)
					cameraBitmap = (Bitmap) data.getParcelableExtra("data");
			} else if (requestCode == ImageMethods.CAMERA_WITH_DATA) {
				cameraBitmap = ImageUtils.readFromPath(FilePath
						.getCameraPath());
			}
			if (cameraBitmap != null) {
				profileImage.setImageBitmap(cameraBitmap);
			}
		}else if(requestCode == 2) {
			// CONTENT_DATA is the result that carries new text under "content". Any other result
			// leaves the name unchanged.
			if(resultCode == ResultCode.CONTENT_DATA) {
				// The profile field and the button label are updated together, so the label always
				// shows what save will send.
				userProfile.setUserName(data.getExtras().getString("content"));
				userNameButton.setText(userProfile.getUserName());
			}
		}else if(requestCode == 3) {
			if(resultCode == ResultCode.CONTENT_DATA) {
				userProfile.setDescription(data.getExtras().getString("content"));
				descriptionButton.setText(userProfile.getDescription());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void processObj1(Object obj) {
		// Marks the profile from UserProfile.getMyProfile() as needing update before this screen
		// closes.
		UserProfile.getMyProfile().setNeedUpdate(true);
		finish();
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
