/*
 * Background task that holds a GET and a POST request builder, each given the logged-in profile's
 * session id when a profile exists, plus a page window (startIndex, length) for paged requests.
 * doInBackground does nothing at this level; Connect's version parses myResult.
 */
package com.talviria.common.connect;

import android.os.AsyncTask;

import com.talviria.network.MyHttpGet;
import com.talviria.network.MyHttpPost;
import com.talviria.user.UserProfile;

public class BaseConnect extends AsyncTask<Void, Void, Void>{
	
	protected MyHttpGet myHttpGet = null;
	protected MyHttpPost myHttpPost = null;
		
	protected String myResult = "";
	protected int startIndex = 0;
	protected int length = 20;
	
	/**
	 * The session id is read only once here, so a login after construction does not change these
	 * builders.
	 */
	public BaseConnect(){
		
		myHttpGet = new MyHttpGet();
		if (UserProfile.getMyProfile() != null)
			myHttpGet.put("sessionID", UserProfile.getMyProfile().getSessionID());
		myHttpPost = new MyHttpPost();
		if (UserProfile.getMyProfile() != null)
			myHttpPost.put("sessionID", UserProfile.getMyProfile().getSessionID());
		
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}
	
	/**
	 * Must be called before execute so that the background work sees the new window.
	 */
	public void set(int startIndex, int length){
		
		this.startIndex = startIndex;
		this.length = length;
		
	}

}
