/*
 * Backs a list of pages, each showing a user, their latest event and a follow button. Pages enter
 * through add or addAtHead, which both use findIndex so that one ID appears at most once. getView
 * binds a recycled row to a page and starts FollowUserJson or DefollowUserJson on button clicks,
 * with this adapter as the callback. processObj1 and processObj2 then flip the stored following
 * flag and redraw, so the button label follows the server's answer. location, tag and tagType are
 * static, so every instance shares them.
 */
package com.talviria.user;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.talviria.R;
import com.talviria.methods.StringMethods;
import com.talviria.methods.TimeMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.page.Page;
import com.talviria.premium.Premium;
import com.talviria.premium.PremiumActivity;
import com.talviria.premium.Tag;
import com.talviria.premium.TagType;
import com.talviria.user.connect.DefollowUserJson;
import com.talviria.user.connect.FollowUserJson;

import java.util.ArrayList;

public class NewUserAdapter extends BaseAdapter implements ProcessData{

	static TagType tagType = null;
	static Tag tag = null;
	static Location location = null;
	Activity activity = null;
	ProcessData processData = null;
	ArrayList<Page> pages = null;
	LayoutInflater inflater = null;

	boolean searchMode = true;

	public NewUserAdapter(Activity activity, ProcessData processData){
		this.activity = activity;
		this.processData = processData;
		pages = new ArrayList<Page>();
		inflater = LayoutInflater.from(activity);
	}

	public void setLocation(Location location){
		// Writes the static field, so getLocation returns this value for every adapter, not only
		// this one.
		NewUserAdapter.location = location;
		notifyDataSetChanged();
	}

	public static Location getLocation(){
		return location;
	}

	public void setSearchMode(boolean b){
		searchMode = b;
	}

	public static TagType getTagType(){
		return tagType;
	}

	public static Tag getTag(){
		return tag;
	}

	//return index, if not find, return -1
	private int findIndex(Page page){
		int index = -1;
		//find the last page with the same id
		for(int i = 0; i < pages.size(); i++){
			// page.getID() is the receiver of equals, so a page with a null ID throws here.
			if(page.getID().equals(pages.get(i).getID())){
				index = i;
			}
		}
		return index;
	}

	//add the page, if not already in the list
	public void add(Page page){
		// Duplicates are dropped silently; an earlier page with the same ID keeps its position and
		// data.
		if(findIndex(page) == -1)
			pages.add(page);
	}

	//add page at head, return true if it was not in the list before
	public boolean addAtHead(Page page){
		boolean result = false;
		// Example: with pages [A, B, C], addAtHead(C) finds index 2, removes C and reinserts it to
		// give [C, A, B], and returns false. A new D gives [D, A, B, C] and returns true.
		int index = findIndex(page);

		if(index == -1){
			pages.add(0, page);
			result = true;
		}else{
			pages.remove(index);
			pages.add(0, page);
		}

		return result;
	}

	public void loadImage(){
	}

	public void cancelLoadImage(){

	}

	//remove all pages
	public void clear(){
		// Like add and addAtHead, this does not call notifyDataSetChanged; the caller must redraw.
		pages.clear();
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object getItem(int position) {
		return pages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is just the position, so it changes whenever addAtHead moves pages.
		return position;
	}

	/**
	 * Holds the views found once per inflated row, kept in the row's tag so a recycled row skips
	 * findViewById. Only create_atText is read back from it; the other views are reached through
	 * AQuery by ID.
	 */
	static class ViewHolder{
		View layoutView = null;
		ImageView userImage = null, premiumImage = null, thumbImage1 = null, thumbImage2 = null;
		TextView userNameText = null, create_atText = null, contentText = null, eventText = null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if(convertView == null){
			convertView = inflater.inflate(R.layout.new_user_short, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.layoutView = convertView;
			viewHolder.premiumImage = (ImageView)convertView.findViewById(R.id.premiumImage);
			viewHolder.thumbImage1 = (ImageView)convertView.findViewById(R.id.thumbImage1);
			viewHolder.thumbImage2 = (ImageView)convertView.findViewById(R.id.thumbImage2);
			viewHolder.userImage = (ImageView)convertView.findViewById(R.id.profileImage);
			viewHolder.contentText = (TextView)convertView.findViewById(R.id.content);
			viewHolder.userNameText = (TextView)convertView.findViewById(R.id.userName);
			viewHolder.create_atText = (TextView)convertView.findViewById(R.id.create_at);
			viewHolder.eventText = (TextView)convertView.findViewById(R.id.event);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		final Page page = pages.get(position);
		final AQuery aq = new AQuery(convertView);

		// The page is stored under a keyed tag, and the listener reads it back at click time, so a
		// recycled row opens the page it was last bound to.
		aq.id(R.id.layout).tag(R.id.layout, page);
		aq.id(R.id.layout).clicked(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Page page = (Page) v.getTag(R.id.layout);
				Intent intent = new Intent(activity, UserProfileActivity.class);
				intent.putExtra("userProfile", page.getUserProfile());
				activity.startActivity(intent);
			}
		});
		aq.id(R.id.userName).text(page.getUserProfile().getUserName());

		// The two flags turn AQuery's memory cache on and its file cache off, and the progress
		// view shows while the image loads.
		aq.id(R.id.profileImage).progress(R.id.progress).image(page.getUserProfile().getThumbImageUrl(), true, false);

		// Only the first event is shown; pages with more events show nothing beyond index 0.
		if(page.getEvents().size() > 0){
			aq.id(R.id.event).text(StringMethods.parseWeiboMessage(page.getEvents().get(0).getEvent()));
			aq.id(R.id.content).text(page.getEvents().get(0).getPremium().getContent());
			// The Premium goes in the plain tag, which the listener below casts back when it opens
			// PremiumActivity.
			aq.id(R.id.content).tag(page.getEvents().get(0).getPremium());
			aq.id(R.id.premiumImage).image(page.getEvents().get(0).getPremium().getThumbImageUrl(), true, true, 50, 0, null, 0, 1.0f);
			aq.id(R.id.content).clicked(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, PremiumActivity.class);
					intent.putExtra("premium", (Premium)v.getTag());
					activity.startActivity(intent);
				}
	
			});
			aq.id(viewHolder.create_atText).text(TimeMethods.getStringPreview(page.getEvents().get(0).getCreate_at()));
		}else{
			// A recycled row must not keep the previous page's event.
			aq.id(R.id.event).clear();
			aq.id(R.id.content).clear();
			aq.id(R.id.content).tag(null);
			aq.id(R.id.content).clicked(null);
			aq.id(R.id.premiumImage).clear();
			aq.id(viewHolder.create_atText).clear();
		}

		//check if the user is already followed
		aq.id(R.id.follow).tag(page.getUserProfile().getID());
		if(page.getUserProfile().isFollowing()){
			aq.id(R.id.follow).background(R.drawable.new_content_button_selector_2);
			aq.id(R.id.follow).text("取消关注");
			// The width changes with the label, 70 for the longer unfollow text and 58 for follow,
			// the same values UserProfileActivity uses.
			aq.id(R.id.follow).width(70);
			aq.id(R.id.follow).clicked(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
					String userID = (String)v.getTag();
					// Passing this adapter as the callback routes the result to processObj2 here
					// and not to the hosting activity.
					DefollowUserJson defollowUserJson = new DefollowUserJson(activity, NewUserAdapter.this, userID);
					defollowUserJson.execute();
				}
			});
		}else{
			aq.id(R.id.follow).background(R.drawable.new_content_button_selector);
			aq.id(R.id.follow).text("关注");
			aq.id(R.id.follow).width(58);
			aq.id(R.id.follow).clicked(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
					String userID = (String)v.getTag();
					FollowUserJson followUserJson = new FollowUserJson(activity, NewUserAdapter.this, userID);
					followUserJson.execute();
				}
			});
		}
		return convertView;
	}

	@Override
	public void processObj1(Object object) {
		//get the new user who is followed successfully
		if(object != null){
			for(Page page : pages){
				// Matches only when object is a String equal to the profile ID. The loop stops at
				// the first match, which is enough because add and addAtHead keep IDs unique.
				if(page.getUserProfile().getID().equals(object)){
					page.getUserProfile().setFollowing(true);
					// Redrawing rebinds the row, which swaps the button label, background and
					// listener to the unfollow state.
					notifyDataSetChanged();
					return;
				}
			}
		}
	}

	@Override
	public void processObj2(Object object) {
		//get the user who is defollowed successfully
		if(object != null){
			for(Page page : pages){
				// Mirrors processObj1: the first page whose user ID equals object is set to not
				// following and redrawn, which restores the follow button.
				if(page.getUserProfile().getID().equals(object)){
					page.getUserProfile().setFollowing(false);
					notifyDataSetChanged();
					return;
				}
			}
		}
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

	class OnItemClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
		}
		
	}

}
