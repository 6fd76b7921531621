/*
 * Binds a page's events to rows of a list and wires up each row's actions. The adapter works
 * directly on the list returned by page.getEvents(), so its add, delete and edit methods change
 * that list. getView decides, per row, whether the current user wrote the event's premium or owns
 * the page, and shows the delete, tag, edit and status controls to match. The buttons carry their
 * Event in the view tag so the shared listener classes can read it back. The listeners either
 * start screens with request code 1 on the host activity, or delete through DeletePageEventJson,
 * whose result goes to processData.
 */
package com.talviria.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.talviria.methods.StringMethods;
import com.talviria.methods.TimeMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.page.connect.DeletePageEventJson;
import com.talviria.premium.Premium;
import com.talviria.premium.PremiumActivity;
import com.talviria.premium.SetTagActivity;
import com.talviria.premium.Tag;
import com.talviria.premium.TagType;
import com.talviria.user.UserProfile;

import java.util.ArrayList;

public class EventAdapter extends BaseAdapter {

	LayoutInflater inflater = null;
	ArrayList<Event> events = null;
	Activity activity = null;
	/**
	 * Scratch value recomputed at the start of every getView call; it is not kept per row.
	 */
	boolean isAuthor = false;
	UserProfile pageOwner = null;
	ProcessData processData = null;
	
	Page page = null;
	
	public EventAdapter(Activity activity, Page page, UserProfile pageOwner, ProcessData processData) {
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.events = page.getEvents();
		this.pageOwner = pageOwner;
		this.processData = processData;
		this.page = page;
	}
	
	public void clear(){
		// Does not call notifyDataSetChanged, so the caller must refresh the list.
		events.clear();
	}
	
	/**
	 * Unlike add, this method skips the duplicate-ID check.
	 */
	public void addAtHead(Event event){
		events.add(0, event);
	}
	
	/**
	 * A linear scan; an event whose ID is already listed is silently dropped.
	 */
	public void add(Event event){
		
		boolean match = false;
		for(Event listed : events){
			if(listed.getID().equals(event.getID())){
				match = true;
			}
		}
		
		if(!match)
			events.add(event);
	}
	
	/**
	 * Returns the index of the first event with a matching ID, or -1 when there is none. delete,
	 * addContent and addTag rely on this -1.
	 */
	private int findIndex(String eventID){
		int j = -1;
		for (int i = 0; i < events.size(); i++) {
			if (events.get(i).getID().equals(eventID)) {
				j = i;
				break;
			}
		}
		return j;
	}
	
	public boolean delete(String eventID){
		int i = findIndex(eventID);
		if(i != -1){
			events.remove(i);
			notifyDataSetChanged();
			return true;
		}
		return false;
	}
	
	public boolean addContent(String eventID, String content){
		int i = findIndex(eventID);
		if(i != -1){
			// Changes the Premium object held by the listed event, so anything else sharing that
			// object sees the new text.
			events.get(i).getPremium().setContent(content);
			notifyDataSetChanged();
			return true;
		}
		return false;
	}
	
	public boolean addTag(String eventID, Tag tag){
		int i = findIndex(eventID);
		if(i != -1){
			events.get(i).getPremium().getTags().add(tag);
			notifyDataSetChanged();
			return true;
		}
		return false;
	}

	@Override
	public int getCount() {
		return events.size();
	}

	@Override
	public Object getItem(int position) {
		return events.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item ID, so IDs shift when events are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Rows are inflated only when no recycled view is supplied; recycled rows reuse the holder
		// stored in their tag.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.event_short, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.layoutView = contentView.findViewById(R.id.layout);
			viewHolder.premiumImage = (ImageView) contentView.findViewById(R.id.premiumImage);
			viewHolder.eventText = (TextView) contentView.findViewById(R.id.event);
			viewHolder.premiumText = (TextView) contentView.findViewById(R.id.premium);
			viewHolder.create_atText = (TextView) contentView.findViewById(R.id.create_at);
			viewHolder.deleteButton = (Button) contentView.findViewById(R.id.delete);
			viewHolder.addTagButton = (Button) contentView.findViewById(R.id.addTag);
			

			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}

		Event item = events.get(position);
		AQuery aq = new AQuery(contentView);

		// Authorship is decided by who owns the event's premium, compared with the current user's
		// profile ID.
		if(item.getPremium().getUserProfile().getID().equals(UserProfile.getMyProfile().getID())){
			isAuthor = true;
		}else{
			isAuthor = false;
		}
		
		aq.id(viewHolder.premiumImage).progress(R.id.progress).image(item.getPremium().getMiddleImageUrl(), true, true, 400, 0, null, 0, 0.8f);
		aq.id(viewHolder.eventText).text(StringMethods.parseWeiboMessage(item.getEvent()));
		aq.id(viewHolder.create_atText).text(TimeMethods.getStringPreview(item.getCreate_at()));
		if(item.getPremium().getContent().equals("")){
			aq.id(R.id.premium).gone();
		}else{
			aq.id(R.id.premium).visible();
			aq.id(viewHolder.premiumText).text(item.getPremium().getContent());
		}
			
		// The Premium is stored under the R.id.layout key, and OnItemClickListener reads it back
		// with the same key.
		viewHolder.layoutView.setTag(R.id.layout, item.getPremium());
		viewHolder.layoutView.setOnClickListener(new OnItemClickListener());
		
		// Recycled rows are re-tagged with the current Event so the click listeners act on the
		// event now displayed.
		aq.id(R.id.edit).tag(item);
		aq.id(R.id.edit).clicked(new OnEditClickListener());

		aq.id(R.id.delete).tag(item);
		aq.id(R.id.delete).clicked(new OnDeleteClickListener());
		
		aq.id(R.id.addTag).tag(item);
		aq.id(R.id.addTag).clicked(new OnAddTagClickListener());
		
		Tag classTag = null;
		Tag moodTag = null;
		
		// Builds, for example, "(A,B)" from tags A and B. The same loop keeps the last tag of type
		// "类别" as classTag and the last of type "氛围" as moodTag.
		if(item.getPremium().getTags().size() > 0){
			StringBuilder tagString = new StringBuilder();
			tagString.append("(");
			
			for(int i = 0; i < item.getPremium().getTags().size(); i ++){
				if(i == item.getPremium().getTags().size() - 1){
					tagString.append(item.getPremium().getTags().get(i).getName());
				}else{
					tagString.append(item.getPremium().getTags().get(i).getName() + ",");
				}
				
				if(item.getPremium().getTags().get(i).getTagTypeName().equals("类别")){
					classTag = item.getPremium().getTags().get(i);
				}else if(item.getPremium().getTags().get(i).getTagTypeName().equals("氛围")){
					moodTag = item.getPremium().getTags().get(i);
				}
				
			}
			tagString.append(")");
			
			aq.id(R.id.tags).text(tagString.toString());
		}else{
			aq.id(R.id.tags).text("(未有标签)");
		}
		
		// 自己不是事件作者
		if (!isAuthor) {
			
			// A non-author who owns the page may delete the event and mark wanted events as
			// visited. Other users see neither control.
			if(pageOwner.getID().equals(UserProfile.getMyProfile().getID())){
				// 标记已访问按钮
				aq.id(R.id.status).tag(item);
				aq.id(R.id.status).clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Event e = (Event) v.getTag();
						// Only a WANT event opens the visited screen; taps on other statuses do
						// nothing.
						if (e.getStatus() == Event.WANT) {
							Intent intent = new Intent(activity, VisitedPremiumActivity.class);
							intent.putExtra("premium", e.getPremium());
							intent.putExtra("pageName", page.getName());
							activity.startActivityForResult(intent, 1);
						}
					}
				});

				aq.id(R.id.delete).visible();

				if (item.getStatus() == Event.WANT) {
					// 想去没去
					aq.id(R.id.status).visible();
					aq.id(R.id.status).image(R.drawable.planing);
				} else if (item.getStatus() == Event.VISITED) {
					// 去了
					aq.id(R.id.status).visible();
					aq.id(R.id.status).image(R.drawable.visited);
				} else {
					aq.id(R.id.status).gone();
				}
			}else{
				
				aq.id(R.id.delete).gone();
				aq.id(R.id.status).gone();
			}
			// 不显示
			aq.id(R.id.addTag).gone();
			aq.id(R.id.edit).gone();
			aq.id(R.id.tags).gone();

		} else {
			// 自己是事件作者
			// 显示删除事件，添加tag，编辑内容三个按钮
			aq.id(R.id.delete).visible();
			// This stays visible when there is no class tag. It is then hidden if the class tag is
			// "景点", "购物" or "休闲娱乐", or if a mood tag exists. For example, class "美食" with no mood
			// tag keeps it visible.
			aq.id(R.id.addTag).visible();
			aq.id(R.id.edit).visible();
			aq.id(R.id.tags).visible();

			aq.id(R.id.status).gone();

			// 有类标签
			if (classTag != null) {
				if (!classTag.getTagName().equals("景点") && !classTag.getTagName().equals("购物") && !classTag.getTagName().equals("休闲娱乐")) {
					aq.id(R.id.addTag).visible();
				} else {
					// 不显示添加口味界面
					aq.id(R.id.addTag).gone();
				}
			}

			// 有氛围标签，不添加标签了
			if (moodTag != null) {
				aq.id(R.id.addTag).gone();
			}

		}

		return contentView;
	}
	
	static class ViewHolder {
		View layoutView = null;
		ImageView premiumImage = null;
		TextView eventText = null;
		TextView premiumText = null;
		TextView create_atText = null;
		Button deleteButton = null;
		Button addTagButton = null;
	}

	/**
	 * Asks for confirmation before deleting. Page.setNeedUpdate is flagged before the request
	 * starts, and the server's answer reaches processData rather than this adapter.
	 */
	class OnDeleteClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			final Event event = (Event) v.getTag();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("确认需要删除该记录吗？");
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {

					Page.setNeedUpdate(true);
					
					DeletePageEventJson deletePageEventJson = new DeletePageEventJson(activity, processData, event.getID());
					deletePageEventJson.execute();
				}
			});
			builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			builder.show();
		}
	}

	class OnItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Premium premium = (Premium) v.getTag(R.id.layout);
			Intent intent = new Intent(activity, PremiumActivity.class);
			intent.putExtra("premium", premium);
			activity.startActivity(intent);
		}

	}
	
	/**
	 * Asks for one missing tag at a time, in this order: first "类别"; then, for class "美食", "口味";
	 * then "氛围". When none of these cases applies, the tap does nothing.
	 */
	class OnAddTagClickListener implements View.OnClickListener{

		
		@Override
		public void onClick(View v) {
			Event event = (Event) v.getTag();
			
			ArrayList<Tag> tags = event.getPremium().getTags();
			
			Tag classTag = null;
			Tag tasteTag = null;
			Tag moodTag = null;
			
			for(Tag tag: tags){
				if(tag.getTagTypeName().equals("品牌")){
				}
				if(tag.getTagTypeName().equals("类别")){
					classTag = tag;
				}
				if(tag.getTagTypeName().equals("口味")){
					tasteTag = tag;
				}
				if(tag.getTagTypeName().equals("氛围")){
					moodTag = tag;
				}
			}
			
			if(classTag == null){
				// 没有添加类为标签的时候
				Intent intent = new Intent(activity, SetTagActivity.class);
				intent.putExtra("tagType", new TagType("-1", "类别", 0, 0));
				intent.putExtra("event", event);
				activity.startActivityForResult(intent, 1);
			}else if(classTag.getTagName().equals("美食") && tasteTag == null){
				// 添加类为美食
				Intent intent = new Intent(activity, SetTagActivity.class);
				intent.putExtra("tagType", new TagType("-1", "口味", 0, 0));
				intent.putExtra("event", event);
				activity.startActivityForResult(intent, 1);
			}else if(classTag.getTagName().equals("美食") && moodTag == null){
				// 添加类为美食
				Intent intent = new Intent(activity, SetTagActivity.class);
				intent.putExtra("tagType", new TagType("-1", "氛围", 0, 0));
				intent.putExtra("event", event);
				activity.startActivityForResult(intent, 1);
			}
			
		}
		
	}
	
	/**
	 * Opens EditPremiumActivity for the tagged event. That screen returns ADD_EVENT_CONTENT to the
	 * host activity's result handler.
	 */
	class OnEditClickListener implements View.OnClickListener{


		@Override
		public void onClick(View v) {
			final Event event = (Event) v.getTag();
			Intent intent = new Intent(activity, EditPremiumActivity.class);
			intent.putExtra("event", event);
			activity.startActivityForResult(intent, 1);
		}
	}

}
