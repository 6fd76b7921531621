/*
 * Shows one page's events in a list, with a header for the owner and a footer that loads more.
 * onCreate takes the Page from the intent extra, builds the adapter and feeds the page's own
 * events through processObj1. moreEvents then asks GetPageEventsJson for batches of six, starting
 * at startIndex. startIndex tracks how many events are shown, so additions, deletions and batches
 * all adjust it. The owner sees a publish button instead of the profile header. Results from the
 * picker and publish screens come back through onActivityResult.
 */
package com.talviria.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.talviria.R;
import com.talviria.common.obj.ResultCode;
import com.talviria.common.obj.SimpleObj;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.mainFrame.MyAlbumActivity;
import com.talviria.methods.ImageMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.page.connect.GetPageEventsJson;
import com.talviria.premium.Tag;
import com.talviria.user.UserProfile;
import com.talviria.user.UserProfileActivity;
import com.talviria.utils.FilePath;

import java.util.ArrayList;

public class PageActivity extends Activity implements ProcessData{
	AQuery aq = null;
	Page page = null;
	EventAdapter adapter = null;
	ListView eventList = null;
	AQuery aqHeader = null;
	boolean isAuthor = false;
	SimpleObjs events = null;
	GetPageEventsJson getPageEventsJson = null;
	View footer = null;
	AQuery aqFooter = null;
	/**
	 * Offset for the next fetch, kept equal to the number of events shown; length is the batch
	 * size.
	 */
	int startIndex = 0;
	int length = 6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_activity);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)	page = (Page) bundle.get("page");

		aq = new AQuery(this);
		aq.id(R.id.back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
		
		footer = LayoutInflater.from(this).inflate(R.layout.more_footer, null);
		aqFooter = new AQuery(footer);
		aqFooter.id(R.id.moreZone).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				moreEvents();
				aqFooter.id(R.id.more).invisible();
				aqFooter.id(R.id.progress).visible();
			}
		});
		// Without a page extra, only the back button and the footer listener are set up.
		if(page != null){
			// Comparing the owner's ID with the signed-in profile chooses between the author
			// layout and the visitor header.
			if(page.getUserProfile().getID().equals(UserProfile.getMyProfile().getID())) isAuthor = true;
			adapter = new EventAdapter(this,page, page.getUserProfile(),this);
			eventList = aq.id(R.id.pageEvents).getListView();
			events = new SimpleObjs(0);
			
			View header = LayoutInflater.from(this).inflate(R.layout.user_header, null);
			aqHeader = new AQuery(header);
			eventList.addHeaderView(header);
			// Only pages with more than three events get the load-more footer; processObj1 removes
			// it once every event is shown.
			if(page.getEventCount()>3)	eventList.addFooterView(footer);
			
			if(!isAuthor){
				aq.id(R.id.temp1).visible();
				aq.id(R.id.publish).invisible();
				aqHeader.id(R.id.userName).text(page.getUserProfile().getUserName());
				aqHeader.id(R.id.description).text("粉丝("+ page.getUserProfile().getFollowerCount() +")  关注(" + page.getUserProfile().getFolloweeCount()+")  日志("+page.getUserProfile().getPublishCount()+")  专辑("+page.getUserProfile().getPageCount()+")" );
				aqHeader.id(R.id.profileImage).image(page.getUserProfile().getThumbImageUrl());
				aqHeader.id(R.id.userZone).clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PageActivity.this,UserProfileActivity.class);
						intent.putExtra("userProfile", page.getUserProfile());
						startActivity(intent);
					}
				});
			} else{
				aqHeader.id(R.id.userName).invisible();
				aqHeader.id(R.id.description).invisible();
				aqHeader.id(R.id.profileImage).invisible();
				aqHeader.id(R.id.pointer).invisible();
				aqHeader.id(R.id.userZone).height(14);
				
				aq.id(R.id.publish).visible();
				aq.id(R.id.temp1).invisible();
				
				aq.id(R.id.publish).clicked(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ImageMethods.imagePickAction(PageActivity.this,FilePath.getCameraPath());
					}
				});
			}
			aq.id(R.id.title).text(page.getName());
			eventList.setAdapter(adapter);
			aq.id(R.id.gallery).itemSelected(new AdapterView.OnItemSelectedListener() {
	
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
					// Shows only the selected event and the one after it. With five events,
					// selecting position 4 adds just event 4, since 5 > 5 fails.
					adapter.clear();
					adapter.add((Event)events.getList().get(position));
					if(events.getList().size() > (position+1))	adapter.add((Event)events.getList().get(position+1));
					adapter.notifyDataSetChanged();
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) { }			
			});
			
			// The page's own events are wrapped with its total count and passed to processObj1, so
			// startup uses the same bookkeeping as any later batch.
			SimpleObjs simpleObjs = new SimpleObjs(page.getEventCount());
			for(SimpleObj event: page.getEvents()){
				simpleObjs.addObject(event);
			}
			processObj1(simpleObjs);
		}
	}
	
	private void moreEvents(){
		// Passes this activity as the callback. The footer stays in its loading state until
		// processObj1 restores it.
		getPageEventsJson = new GetPageEventsJson(this,this,page.getID());
		getPageEventsJson.set(startIndex, length);
		getPageEventsJson.setProgressDialog(false);
		getPageEventsJson.execute();
	}

	@Override
	protected void onDestroy() {
		// Clears AQuery's in-memory bitmap cache when the screen closes.
		BitmapAjaxCallback.clearCache();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to startPublishActivity first, whatever its code.
		ImageMethods.startPublishActivity(requestCode, resultCode, data, this,page.getName());
		// 13 returns a page whose newest event is at index 0. 10 returns new content for an event.
		// 8 adds the tag set on an event. 12 and 15 close this screen.
		if(resultCode == ResultCode.ADD_PAGE){
			Page p = (Page)data.getExtras().get("page");
			if(p.getEvents().size() != 0){
				events.setObjectCount(p.getEventCount());
				events.getList().add(0,p.getEvents().get(0));
				// The new event goes to the front of both the event list and the adapter, and
				// startIndex grows by one so the next fetch offset counts it.
				adapter.addAtHead(p.getEvents().get(0));
				startIndex++;
			}
			adapter.notifyDataSetChanged();
		} else if(resultCode == ResultCode.ADD_EVENT_CONTENT){
			Event event = (Event) data.getExtras().get("event");
			String content = data.getExtras().getString("content");
			adapter.addContent(event.getID(),content);
		}else if(resultCode == ResultCode.SELECT_TAG){
			processObj5(data);
		}else if(resultCode == ResultCode.ADD_BRAND_TAG || resultCode == ResultCode.SET_PAGE_EVENT){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void processObj1(Object obj) {
		if(obj != null){
			SimpleObjs newEvents = (SimpleObjs)obj;
			events.setObjectCount(newEvents.getObjectCount());
			// This local list shadows the field; this.events is the running SimpleObjs.
			ArrayList<Event> events = new ArrayList<Event>();
			for(SimpleObj event:newEvents.getList()){	
				this.events.addObject(event);
				adapter.add((Event)event);
				events.add((Event) event);
			}
			// Example: three preloaded events out of ten give startIndex 3. Batches then bring the
			// count to 9 and 10, and at 10 the total no longer exceeds the rows shown, so the
			// footer is removed.
			startIndex = adapter.getCount();
			if(newEvents.getObjectCount() <= adapter.getCount()) eventList.removeFooterView(footer);
			adapter.notifyDataSetChanged();
			aqFooter.id(R.id.progress).invisible();
			aqFooter.id(R.id.more).visible();
		}
	}

	@Override
	public void processObj2(Object obj) {	
		if(obj != null){
			String deletedEventID = (String)obj;
			// startIndex drops only when the adapter reports a deletion, and never below zero.
			if(adapter.delete(deletedEventID)){
				if(startIndex > 0)	startIndex--;
			}
			// Once no events remain, the page is flagged for update and sent back as the result
			// before this screen closes.
			if(startIndex == 0){
				Page.setNeedUpdate(true);
				Intent intent = new Intent(PageActivity.this,MyAlbumActivity.class);
				intent.putExtra("page", page);
				setResult(13, intent);
				finish();
			}
		}
	}

	@Override
	public void processObj3(Object obj) {
	}

	@Override
	public void processObj4(Object obj) {
	}
	
	@Override
	public void processObj5(Object obj) {
		// Expects an Intent carrying a Tag under "tag" and the event ID under "eventID", as
		// onActivityResult passes for a selected tag.
		if(obj != null){
			Intent intent = (Intent)obj;
			Tag tag = (Tag) intent.getExtras().get("tag");
			String eventID = intent.getExtras().getString("eventID");
			adapter.addTag(eventID, tag);
		}
	}

	@Override
	public void failConnect(Object obj) {
	}
}
