/*
 * Backs an Android list of Weibo users. Callers fill it through add and addMatch, and getView
 * binds each row's picture, name and description, plus a button whose background and label depend
 * on whether the user's ID is in the match map. The adapter owns both collections, and only add,
 * clear and addMatch change them. clear empties the users but keeps the matches. add and clear do
 * not notify the list view themselves.
 */
package com.talviria.weibo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.talviria.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WeiboUserAdapter extends BaseAdapter {
	
	LayoutInflater inflater = null;
	ArrayList<WeiboUser> weiboUsers = null;
	Activity activity = null;
	/**
	 * Keys are Weibo IDs and values are the userID given to addMatch. Only the keys are read here,
	 * in getView, to choose the button style.
	 */
	HashMap<String, String> weiboMatchMap = null;
	
	public WeiboUserAdapter(Activity activity) {
		this.inflater = LayoutInflater.from(activity);
		weiboUsers = new ArrayList<WeiboUser>();
		this.activity = activity;
		this.weiboMatchMap = new HashMap<String, String>();
	}
	
	/**
	 * A repeated weiboID replaces the earlier userID, since a HashMap holds one value per key.
	 */
	public void addMatch(String weiboID, String userID) {
		this.weiboMatchMap.put(weiboID, userID);
	}
	
	public void add(WeiboUser weiboUser) {
		weiboUsers.add(weiboUser);
	}
	
	public void clear() {
		weiboUsers.clear();
	}

	@Override
	public int getCount() {
		return weiboUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return weiboUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item ID, so IDs shift after add or clear.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A recycled row carries its ViewHolder in its tag, so the widget lookups run once per
		// inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.user_profile_short, parent, false);
			holder = new ViewHolder();
			holder.profileImage = (ImageView) convertView.findViewById(R.id.profileImage);
			holder.userNameText = (TextView) convertView.findViewById(R.id.userName);
			holder.descriptionText = (TextView) convertView.findViewById(R.id.description);
			holder.followButton = (Button) convertView.findViewById(R.id.follow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Throws IndexOutOfBoundsException if position is outside 0 to getCount() minus 1.
		WeiboUser weiboUser = this.weiboUsers.get(position);
		
		// AQuery finds each widget by id within this row's view, so binding works the same for a
		// freshly inflated row and a recycled one.
		AQuery aq = new AQuery(convertView);
		aq.id(R.id.profileImage).image(weiboUser.getProfileImageUrl());
		aq.id(R.id.userName).text(weiboUser.getScreenName());
		aq.id(R.id.description).text(weiboUser.getDescription());
		// Users already matched to an account can be followed, the others invited
		if (this.weiboMatchMap.containsKey(weiboUser.getID())) {
			aq.id(R.id.follow).background(R.drawable.new_content_button_selector);
			aq.id(R.id.follow).text("关注");
		} else {
			aq.id(R.id.follow).background(R.drawable.new_content_button_selector_2);
			aq.id(R.id.follow).text("邀请");
		}

		return convertView;
	}
	
	
	static class ViewHolder {
	    View layoutView = null;
	    ImageView profileImage = null;
	    TextView userNameText = null;
	    TextView descriptionText = null;
	    Button followButton = null;
	}

}
