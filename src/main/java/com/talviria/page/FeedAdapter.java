/*
 * Feeds a ListView with Page rows, each previewing up to three of the page's events. add and
 * addAtHead keep page IDs unique in the list. Only setLocation refreshes the view, so after any
 * other change the caller must call notifyDataSetChanged. getView binds a recycled row through its
 * ViewHolder, opens PageActivity when the row is tapped, and hands the Premium of a tapped image
 * to the ProcessData given to the constructor. Location, tag type and tag are static, so every
 * FeedAdapter shares them.
 */
package com.talviria.page;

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
import com.talviria.premium.Tag;
import com.talviria.premium.TagType;

import java.util.ArrayList;

/**用于Feed的适配器**/
public class FeedAdapter extends BaseAdapter implements ProcessData {
	Activity activity = null;
	static TagType tagType = null;
	static Tag tag = null;
	static Location location = null;
	/**
	 * Receives the Premium of any tapped image through processObj4. This adapter's own ProcessData
	 * methods do nothing.
	 */
	ProcessData processData = null;
	ArrayList<Page> list = null;
	LayoutInflater inflater = null;

	boolean searchMode = true;
	/**
	 * Writing the static field changes the location for all instances, but only this adapter is
	 * refreshed.
	 */
	public void setLocation(Location loc){ location = loc; this.notifyDataSetChanged();}
	public static Location getLocation(){ return location; }
	public void setSearchMode(boolean sm){ searchMode = sm; }

	public static TagType getTagType(){ return tagType; }
	public static Tag getTag(){ return tag; }
	
	public FeedAdapter(Activity activity,ProcessData processData){
		super();
		this.activity = activity;
		this.processData = processData;
		list = new ArrayList<Page>();
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Scans the whole list and keeps the last match, returning -1 when no page has the same ID.
	 */
	private int findIndex(Page page){
		int index = -1;
		for(int i =0; i<list.size(); i++){
			if(page.getID().equals(list.get(i).getID())) index = i;
		}
		return index;
	}
	
	/**添加一个展览Page**/
	public void add(Page page){
		int index = findIndex(page);
		if(index == -1) list.add(page);
	}
	
	/**
	 * Returns true only when the page was new. A page already present is replaced by the given
	 * object and moved to the front, so [A, B, C] given C becomes [C, A, B] and returns false.
	 */
	public boolean addAtHead(Page page){
		boolean flag = false;
		int index = findIndex(page);
		if(index == -1) {
			list.add(0,page);
			flag = true;
		} else{
			list.remove(index);
			list.add(0,page);
		}
		return flag;
	}
	
	/**清空所有显示的关注页**/
	public void clear(){
		list.clear();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up once per inflated row and kept on the row's plain tag, so
		// later binds reuse them.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.feed_short,parent, false);
			holder = new ViewHolder();
			holder.layoutView = convertView;
			

			holder.premiumImage = (ImageView) convertView.findViewById(R.id.premiumImage);
			holder.thumbImage1 = (ImageView) convertView.findViewById(R.id.thumbImage1);
			holder.thumbImage2 = (ImageView) convertView.findViewById(R.id.thumbImage2);
			holder.userImage = (ImageView) convertView.findViewById(R.id.profileImage);
			holder.contentText = (TextView) convertView.findViewById(R.id.content);  

			holder.userNameText = (TextView) convertView.findViewById(R.id.userName);
			holder.create_atText = (TextView) convertView.findViewById(R.id.create_at);  
	
			holder.eventText = (TextView)convertView.findViewById(R.id.event);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		Page page = list.get(position);
		AQuery aq = new AQuery(convertView);


		
		// The page is stored under the R.id.layout key, apart from the plain tag that holds the
		// ViewHolder. The listener reads the page back from the clicked view, so a recycled row
		// opens the page it currently shows.
		aq.id(R.id.layout).tag(R.id.layout,page);
		aq.id(R.id.layout).clicked(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				Page page = (Page)v.getTag(R.id.layout);
				Intent intent = new Intent(activity,PageActivity.class);
				intent.putExtra("page", page);
				activity.startActivity(intent);
			}			
		});
		
		// Rows only get filled when the page has at least one event. Otherwise a recycled row is
		// emptied but for the page's name.
		aq.id(R.id.pageName).text(page.getName());
		if(page.getEvents().size()>0){
			Event event = page.getEvents().get(0);
			aq.id(holder.create_atText).text(TimeMethods.getStringPreview(event.getCreate_at()));

			
			// AQuery loads the image with memory and file caching at 120 pixels wide, and ratio
			// 1.0 makes it square; R.id.progress shows during the load. The Premium goes on the
			// view's tag so the listener can forward it to processData.processObj4.
			aq.id(holder.premiumImage).progress(R.id.progress).image(event.getPremium().getThumbImageUrl(),true,true,120,0,null,0,1.0f);
			holder.premiumImage.setTag(page.getEvents().get(0).getPremium());
			holder.premiumImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					processData.processObj4(v.getTag());
				}
			});
			// The second and third events fill the small thumbnails. Missing ones are made
			// invisible rather than gone, which keeps the row's layout; with two events,
			// thumbImage1 shows event 1 and thumbImage2 is hidden.
			if(page.getEvents().size()>1){
				aq.id(holder.thumbImage1).image(page.getEvents().get(1).getPremium().getThumbImageUrl(),true,true,120,0,null,0,1.0f);
				aq.id(holder.thumbImage1).visible();
				holder.thumbImage1.setTag(page.getEvents().get(1).getPremium());
				holder.thumbImage1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						processData.processObj4(v.getTag());
					}
				});
			}else{
				aq.id(holder.thumbImage1).invisible();
			}
			if(page.getEvents().size()>2){
				aq.id(holder.thumbImage2).image(page.getEvents().get(2).getPremium().getThumbImageUrl(),true,true,120,0,null,0,1.0f);
				aq.id(holder.thumbImage2).visible();
				holder.thumbImage2.setTag(page.getEvents().get(2).getPremium());
				holder.thumbImage2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						processData.processObj4(v.getTag());
					}
				});
			}else{
				aq.id(holder.thumbImage2).invisible();
			}
			

			
			// The profile image is cached in memory only, not in the file cache.
			aq.id(R.id.profileImage).progress(R.id.progress1).image(event.getUserProfile().getThumbImageUrl(),true,false);

			aq.id(holder.userNameText).text(event.getUserProfile().getUserName());
			
			aq.id(holder.eventText).text(StringMethods.parseWeiboMessage(event.getEvent()));
			
			// Empty premium text hides the content view; other text goes through setMaxNum with 50
			// and then parseWeiboMessage.
			if(event.getPremium().getContent().equals("")){
				aq.id(R.id.content).gone();
			} else{
				aq.id(R.id.content).visible();
				aq.id(R.id.content).text(StringMethods.parseWeiboMessage(StringMethods.setMaxNum(event.getPremium().getContent(), 50)));
			}
		}else{
			// clicked(null) drops the listener a recycled row still carries, so tapping the empty
			// image sends no stale Premium.
			aq.id(holder.premiumImage).clear().clicked(null).id(holder.thumbImage1).invisible().id(holder.thumbImage2).invisible();
			aq.id(holder.userImage).clear().id(holder.userNameText).clear().id(holder.create_atText).clear().id(holder.eventText).clear().id(R.id.content).gone();
		}
		return convertView;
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
	}
	
	@Override
	public void processObj5(Object obj) {		
	}
	
	@Override
	public void failConnect(Object obj) {		
	}

	/**
	 * Holds the child views found when a row is inflated, so getView skips findViewById on later
	 * binds.
	 */
	static class ViewHolder {
		View layoutView = null;
		ImageView userImage = null;  
		ImageView premiumImage = null;
		ImageView thumbImage1 = null;
		ImageView thumbImage2 = null;

		TextView userNameText = null;
		TextView create_atText = null;
		TextView contentText = null;

		TextView eventText = null;
	}

	/**
	 * Opens PageActivity for the Page stored under the R.id.layout key, as the listener built in
	 * getView does.
	 */
	class OnItemClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Page page = (Page)v.getTag(R.id.layout);
			Intent intent = new Intent(activity,PageActivity.class);
			intent.putExtra("page", page);
			activity.startActivity(intent);
		}	
	}
}
