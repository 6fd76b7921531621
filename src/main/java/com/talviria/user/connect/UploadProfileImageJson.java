/*
 * Uploads a new avatar bitmap as a multipart POST tagged with the current session ID. On success
 * it shows a confirmation toast and closes the calling activity; a failure shows nothing here.
 */
package com.talviria.user.connect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.network.MultiPost;
import com.talviria.network.MyURL;
import com.talviria.user.UserProfile;

import java.util.HashMap;

public class UploadProfileImageJson extends Connect {
	HashMap<String, String> params = null;
	Bitmap profileBitmap=null;
	
	public UploadProfileImageJson(Activity activity, Bitmap profileBitmap) {
		super(activity, R.string.connect_uploading_profile_image);
		params=new HashMap<String, String>();
		this.profileBitmap = profileBitmap;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// The session ID is read when the task runs, not when it is built, so it reflects the
		// profile at upload time.
		params.put("sessionID", UserProfile.getMyProfile().getSessionID());
		myResult = MultiPost.doPost(MyURL.UPLOAD_AVATAR_JSON(), params, "avatar", profileBitmap);			
		return super.doInBackground(arg0);
	}

	@Override
	protected void onPostExecute(Void result) {
		if(connectResult.isOk()) {
			Toast.makeText(activity, R.string.toast_set_profile_image_succeed, Toast.LENGTH_SHORT).show();
			activity.finish();
		}
		super.onPostExecute(result);
	}

}
