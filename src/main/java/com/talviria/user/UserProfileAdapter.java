/*
 * Shows a list of user profiles, each row with a thumbnail, name, counts and a follow toggle. Rows
 * come in through add, which skips any profile whose ID is already present. Tapping the toggle
 * starts a FollowUserJson or DefollowUserJson request that reports back to this adapter through
 * processObj1 or processObj2. Those methods flip the matching profile's following flag and redraw
 * the list. Tapping the rest of the row opens that profile in UserProfileActivity.
 */
package com.talviria.user;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.talviria.R;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.user.connect.DefollowUserJson;
import com.talviria.user.connect.FollowUserJson;

import java.util.ArrayList;

public class UserProfileAdapter extends BaseAdapter implements ProcessData {

	LayoutInflater inflater = null;
	/**
	 * Backing list in insertion order; add keeps IDs unique within it, so processObj1 and
	 * processObj2 find at most one row per ID.
	 */
	ArrayList<UserProfile> userProfiles = null;
	/**
	 * Context used to start the follow requests and to launch the profile screen; held for the
	 * adapter's lifetime.
	 */
	Activity activity = null;

	public UserProfileAdapter(Activity activity) {
		this.inflater = LayoutInflater.from(activity);
		userProfiles = new ArrayList<UserProfile>();
		this.activity = activity;
	}

	/**
	 * Linear scan by ID. A profile whose getID() equals a stored one is ignored, so the first copy
	 * wins and keeps its following flag. Stored IDs must be non-null, since equals is called on
	 * them.
	 */
	public void add(UserProfile userProfile) {
		boolean match = false;
		for (UserProfile profile : userProfiles) {
			if (profile.getID().equals(userProfile.getID()))
				match = true;
		}
		if (!match)
			userProfiles.add(userProfile);
	}

	public void clear() {
		userProfiles.clear();
	}

	public int getCount() {
		return userProfiles.size();
	}

	public Object getItem(int position) {
		return userProfiles.get(position);
	}

	/**
	 * The row position doubles as the ID, so an ID changes when rows are cleared or re-added in
	 * another order.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches a row's child views; it is attached as the tag once, when the row is first inflated.
	 */
	static class ViewHolder {
		View layoutView = null;
		ImageView profileImage = null;
		TextView userNameText = null;
		TextView descriptionText = null;
		Button followButton = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with attachToRoot false so the list, not the inflater, adds the row to the
			// parent.
			convertView = inflater.inflate(R.layout.user_profile_short, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.profileImage = (ImageView) convertView.findViewById(R.id.profileImage);
			holder.userNameText = (TextView) convertView.findViewById(R.id.userName);
			holder.descriptionText = (TextView) convertView.findViewById(R.id.description);
			holder.followButton = (Button) convertView.findViewById(R.id.follow);
			convertView.setTag(holder);
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
		}

		UserProfile userProfile = userProfiles.get(position);

		// AQuery finds each child by ID within this row. Every bind therefore resets the image,
		// text, tag, background and listeners, and a recycled row carries nothing over from its
		// previous profile.
		AQuery aq = new AQuery(convertView);

		// The view with ID progress is shown while the thumbnail loads. The two flags are AQuery's
		// memory-cache and file-cache switches, so the image is cached in memory only.
		aq.id(R.id.profileImage).progress(R.id.progress).image(userProfile.getThumbImageUrl(), true, false);
		aq.id(R.id.userName).text(userProfile.getUserName());
		// The labels read followers, following, posts and albums, each with its count in
		// parentheses.
		aq.id(R.id.description).text(
				"粉丝(" + userProfile.getFollowerCount() + ")  关注(" + userProfile.getFolloweeCount() + ")  日志("
						+ userProfile.getPublishCount() + ")  专辑(" + userProfile.getPageCount() + ")");
		// The user ID is stored on the button itself, and both click listeners read it back from
		// the clicked view.
		aq.id(R.id.follow).tag(userProfile.getID());
		// A followed user gets the alternate background, an unfollow label and width 70; anyone
		// else gets the follow label and width 58. When the request's reply arrives, processObj1
		// or processObj2 flips isFollowing, and notifyDataSetChanged redraws the row through the
		// other branch.
		if (userProfile.isFollowing()) {
			aq.id(R.id.follow).background(R.drawable.new_content_button_selector_2);
			aq.id(R.id.follow).text("取消关注");
			aq.id(R.id.follow).width(70);
			aq.id(R.id.follow).clicked(new View.OnClickListener() {
				public void onClick(View v) {
					String userID = (String) v.getTag();
					DefollowUserJson defollowUserJson = new DefollowUserJson(activity, UserProfileAdapter.this,
							userID);
					defollowUserJson.execute();
				}
			});
		} else {
			aq.id(R.id.follow).background(R.drawable.new_content_button_selector);
			aq.id(R.id.follow).text("关注");
			aq.id(R.id.follow).width(58);
			aq.id(R.id.follow).clicked(new View.OnClickListener() {
				public void onClick(View v) {
					String userID = (String) v.getTag();
					FollowUserJson followUserJson = new FollowUserJson(activity, UserProfileAdapter.this, userID);
					followUserJson.execute();
				}
			});
		}

		// The profile is stored under the key R.id.layout, so the listener reads it from the
		// clicked view rather than capturing it.
		aq.id(R.id.layout).tag(R.id.layout, userProfile);
		aq.id(R.id.layout).clicked(new View.OnClickListener() {
			public void onClick(View v) {
				UserProfile userProfile = (UserProfile) v.getTag(R.id.layout);
				Intent intent = new Intent(activity, UserProfileActivity.class);
				// The whole UserProfile is passed as an extra, so it must implement Serializable
				// or Parcelable.
				intent.putExtra("userProfile", userProfile);
				activity.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * FollowUserJson calls this with the followee's ID string, after success or an
	 * already-followed reply. It marks the matching profile as followed and redraws. A null
	 * argument, or an ID not in the list, changes nothing.
	 */
	public void processObj1(Object obj) {
		if (obj != null) {
			for (UserProfile profile : userProfiles) {
				if (profile.getID().equals(obj)) {
					profile.setFollowing(true);
					notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Counterpart of processObj1 for DefollowUserJson. It clears the matching profile's following
	 * flag, so its row shows the follow button again.
	 */
	public void processObj2(Object obj) {
		if (obj != null) {
			for (UserProfile profile : userProfiles) {
				if (profile.getID().equals(obj)) {
					profile.setFollowing(false);
					notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * The adapter does nothing for this callback, processObj4, processObj5 or failConnect.
	 */
	public void processObj3(Object obj) {
	}

	public void processObj4(Object obj) {
	}

	public void processObj5(Object obj) {
	}

	public void failConnect(Object obj) {
	}

}
