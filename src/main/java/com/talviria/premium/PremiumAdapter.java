/*
 * Binds a list of Premium items to rows of a ListView, inflating premium_short only for rows that
 * have no recycled view and caching each row's child views in a MyViewHolder. Items are kept
 * unique by ID through add and addAtHead, and processObj1 raises a want count in place. Row clicks
 * open PremiumActivity, image clicks go to the owner's processObj4, and tag clicks store the Tag
 * in a static field and pass it to the owner's processObj2. Because geo, tag and tagType are
 * static, every adapter instance shares them, and PremiumListActivity reads tag and tagType back
 * through getTag and getTagType when a context menu item is chosen.
 */
package com.talviria.premium;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.talviria.R;
import com.talviria.common.obj.Geo;
import com.talviria.methods.LocationMethods;
import com.talviria.methods.StringMethods;
import com.talviria.methods.TimeMethods;
import com.talviria.methods.interfaces.ProcessData;

import java.util.ArrayList;

public class PremiumAdapter extends BaseAdapter implements ProcessData {
	/**
	 * tagType and tag are static, so a click in any adapter overwrites them; getTagType and getTag
	 * return null until a click has set them.
	 */
	static TagType tagType = null;
	static Tag tag = null;
	/**
	 * Shared location used as the origin for each row's distance; setLocation replaces it for all
	 * adapter instances at once.
	 */
	static Geo geo = null;
	Activity activity = null;
	ProcessData processData = null;
	/**
	 * The caller's list is stored as given, not copied, so add, addAtHead and clear also change
	 * the caller's list.
	 */
	ArrayList<Premium> list = null;
	LayoutInflater inflater = null;
	/**
	 * When false, getView attaches no row or tag click listeners.
	 */
	boolean searchMode = true;

	public PremiumAdapter(Activity activity, ProcessData processData,
			ArrayList<Premium> list) {
		this.activity = activity;
		this.processData = processData;
		this.list = list;
		this.inflater = LayoutInflater.from(activity);
	}

	public void setLocation(Geo geo) {
		PremiumAdapter.geo = geo;
		notifyDataSetChanged();
	}

	public static Geo getGeo() {
		return geo;
	}

	public void setSearchMode(boolean searchMode) {
		this.searchMode = searchMode;
	}

	public static TagType getTagType() {
		return tagType;
	}

	public static Tag getTag() {
		return tag;
	}

	/**
	 * Linear scan by ID that keeps going after a match, so with duplicate IDs it returns the last
	 * matching index; -1 means the ID is absent.
	 */
	private int findIndex(Premium premium) {
		int index = -1;
		for (int i = 0; i < this.list.size(); i++) {
			if (premium.getID().equals(this.list.get(i).getID())) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * Appends only when no item with the same ID exists. It does not call notifyDataSetChanged, so
	 * the caller must refresh the view.
	 */
	public void add(Premium premium) {
		int index = this.findIndex(premium);
		if (index == -1) {
			this.list.add(premium);
		}
	}

	/**
	 * A new ID is inserted at index 0 and true is returned. An existing ID is removed and the
	 * passed object is inserted at 0, returning false. Example: on [A,B,C], a new object with B's
	 * ID gives [B',A,C] and false.
	 */
	public boolean addAtHead(Premium premium) {
		boolean isNew = false;
		int index = this.findIndex(premium);
		if (index == -1) {
			this.list.add(0, premium);
			isNew = true;
		} else {
			this.list.remove(index);
			this.list.add(0, premium);
		}
		return isNew;
	}

	public void clear() {
		this.list.clear();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The position serves as the ID, so IDs shift after addAtHead or clear.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder;
		// The holder is stored under the R.layout.premium_short key so that it does not collide
		// with the Premium stored under R.id.layout on the same row view.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.premium_short, parent,
					false);
			holder = new MyViewHolder();
			holder.layoutView = convertView;
			holder.userImage = (ImageView) convertView
					.findViewById(R.id.profileImage);
			holder.premiumImage = (ImageView) convertView
					.findViewById(R.id.premiumImage);
			holder.userNameText = (TextView) convertView
					.findViewById(R.id.userName);
			holder.create_atText = (TextView) convertView
					.findViewById(R.id.create_at);
			holder.distanceText = (TextView) convertView
					.findViewById(R.id.distance);
			holder.platformText = (TextView) convertView
					.findViewById(R.id.platform);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.content);
			holder.tag1Button = (Button) convertView.findViewById(R.id.tag1);
			holder.tag2Button = (Button) convertView.findViewById(R.id.tag2);
			holder.tag3Button = (Button) convertView.findViewById(R.id.tag3);
			holder.tag4Button = (Button) convertView.findViewById(R.id.tag4);
			holder.tag5Button = (Button) convertView.findViewById(R.id.tag5);
			convertView.setTag(R.layout.premium_short, holder);
		} else {
			holder = (MyViewHolder) convertView.getTag(R.layout.premium_short);
		}
		Premium premium = list.get(position);
		// The AQuery is bound to this row, so the progress ids below resolve inside the row.
		AQuery aq = new AQuery(convertView);
		// Loads the item thumbnail with memory and file caching, a target width of 120 and an
		// aspect ratio of 1.0, showing R.id.progress while it loads.
		aq.id(holder.premiumImage)
				.progress(R.id.progress)
				.image(premium.getThumbImageUrl(), true, true, 120, 0, null,
						0, 1.0f);
		if (this.searchMode) {
			holder.layoutView.setTag(R.id.layout, premium);
			holder.layoutView
					.setOnClickListener(new PremiumAdapter.OnItemClickListener());
		}
		// The image view's plain tag carries the Premium, so the listener hands the item itself to
		// processObj4.
		holder.premiumImage.setTag(premium);
		holder.premiumImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				processData.processObj4(v.getTag());
			}
		});
		// The profile thumbnail is cached in memory only, because fileCache is false.
		aq.id(R.id.profileImage)
				.progress(R.id.progress1)
				.image(premium.getUserProfile().getThumbImageUrl(), true, false);
		holder.userNameText.setText(premium.getUserProfile().getUserName());
		holder.create_atText.setText(TimeMethods.getStringPreview(premium
				.getCreate_at()));
		// Rows are recycled, so an item without a location must clear the text or it would keep
		// the previous item's distance.
		if (premium.getGeo() != null) {
			LocationMethods.setDistance(activity, holder.distanceText, geo,
					premium.getGeo());
		} else {
			holder.distanceText.setText("");
		}
		holder.platformText.setText(activity.getString(R.string.catch_from_platform)+":"
				+ premium.getPlatformName());

		// Null or empty content hides the view. Other content goes through setMaxNum with 50 and
		// then through StringMethods parsing before display.
		if (premium.getContent() != null && !premium.getContent().equals("")) {
			holder.contentText.setVisibility(View.VISIBLE);
			holder.contentText.setText(StringMethods.parseWeiboMessage(StringMethods.setMaxNum(premium.getContent(), 50)));
		} else {
			holder.contentText.setVisibility(View.GONE);
		}
		// All five buttons are hidden first because the row may be recycled; the loop below makes
		// only the matched ones visible again.
		holder.tag4Button.setVisibility(View.GONE);
		holder.tag1Button.setVisibility(View.GONE);
		holder.tag2Button.setVisibility(View.GONE);
		holder.tag3Button.setVisibility(View.GONE);
		holder.tag5Button.setVisibility(View.GONE);
		// Tags are counted from the end: last goes to tag3, second last to tag2, third last to
		// tag1, fourth last to tag4, fifth last to tag5. With two tags only tag3 and tag2 show.
		// With seven tags, the first two get no button.
		for (int i = 0; i < premium.getTags().size(); i++) {
			if (i == premium.getTags().size() - 1) {
				holder.tag3Button.setVisibility(View.VISIBLE);
				holder.tag3Button.setText(premium.getTags()
						.get(premium.getTags().size() - 1).getTagName());
				// The Tag object is stored on the button so that TagClickListener can read it
				// back.
				if (this.searchMode) {
					holder.tag3Button.setTag(premium.getTags().get(
							premium.getTags().size() - 1));
					holder.tag3Button
							.setOnClickListener(new PremiumAdapter.TagClickListener());
				}
			}
			if (i == premium.getTags().size() - 2) {
				holder.tag2Button.setVisibility(View.VISIBLE);
				holder.tag2Button.setText(premium.getTags()
						.get(premium.getTags().size() - 2).getTagName());
				if (this.searchMode) {
					holder.tag2Button.setTag(premium.getTags().get(
							premium.getTags().size() - 2));
					holder.tag2Button
							.setOnClickListener(new PremiumAdapter.TagClickListener());
				}
			}
			if (i == premium.getTags().size() - 3) {
				holder.tag1Button.setVisibility(View.VISIBLE);
				holder.tag1Button.setText(premium.getTags()
						.get(premium.getTags().size() - 3).getTagName());
				if (this.searchMode) {
					holder.tag1Button.setTag(premium.getTags().get(
							premium.getTags().size() - 3));
					holder.tag1Button
							.setOnClickListener(new PremiumAdapter.TagClickListener());
				}
			}
			if (i == premium.getTags().size() - 4) {
				holder.tag4Button.setVisibility(View.VISIBLE);
				holder.tag4Button.setText(premium.getTags()
						.get(premium.getTags().size() - 4).getTagName());
				if (this.searchMode) {
					holder.tag4Button.setTag(premium.getTags().get(
							premium.getTags().size() - 4));
					holder.tag4Button
							.setOnClickListener(new PremiumAdapter.TagClickListener());
				}
			}
			if (i == premium.getTags().size() - 5) {
				holder.tag5Button.setVisibility(View.VISIBLE);
				holder.tag5Button.setText(premium.getTags()
						.get(premium.getTags().size() - 5).getTagName());
				if (this.searchMode) {
					holder.tag5Button.setTag(premium.getTags().get(
							premium.getTags().size() - 5));
					holder.tag5Button
							.setOnClickListener(new PremiumAdapter.TagClickListener());
				}
			}
		}
		return convertView;
	}

	/**
	 * Adds one to the want count of each item whose ID equals the given String, then redraws. An
	 * unmatched ID changes nothing.
	 */
	@Override
	public void processObj1(Object obj) {
		for (Premium p : this.list) {
			if (p.getID().equals((String) obj)) {
				p.setWantCount(p.getWantCount() + 1);
			}
		}
		this.notifyDataSetChanged();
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
	 * Lets findViewById run once per inflated row instead of on every getView call.
	 */
	static class MyViewHolder {
		View layoutView = null;
		ImageView userImage = null;
		ImageView premiumImage = null;
		TextView userNameText = null;
		TextView create_atText = null;
		TextView distanceText = null;
		TextView platformText = null;
		Button tag1Button = null;
		Button tag2Button = null;
		Button tag3Button = null;
		Button tag4Button = null;
		Button tag5Button = null;
		TextView contentText = null;
	}

	/**
	 * Stores the clicked view's TagType statically for PremiumListActivity to read through
	 * getTagType, then opens that view's context menu.
	 */
	class ClassTagClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			PremiumAdapter.tagType = (TagType) view.getTag();
			PremiumAdapter.this.activity.openContextMenu(view);
		}
	}

	/**
	 * Opens PremiumActivity for a result with request code 1, passing the row's Premium as the
	 * "premium" extra.
	 */
	class OnItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Premium premium = (Premium) v.getTag(R.id.layout);
			Intent intent = new Intent(PremiumAdapter.this.activity,
					PremiumActivity.class);
			intent.putExtra("premium", premium);
			PremiumAdapter.this.activity.startActivityForResult(intent, 1);
		}
	}

	/**
	 * Expects the view's tag to be an Integer position into list, and opens RepostPremiumActivity
	 * with that item.
	 */
	class RepostClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Premium premium = PremiumAdapter.this.list.get(((Integer) view
					.getTag()).intValue());
			Intent intent = new Intent(PremiumAdapter.this.activity,
					RepostPremiumActivity.class);
			intent.putExtra("premium", premium);
			PremiumAdapter.this.activity.startActivity(intent);
		}
	}

	/**
	 * The tag is stored statically before it is forwarded, so a later context menu selection can
	 * still find it through getTag.
	 */
	class TagClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			PremiumAdapter.tag = (Tag) view.getTag();
			PremiumAdapter.this.processData.processObj2(PremiumAdapter.tag);
		}
	}

	/**
	 * Uses group 2. Item 0 searches by the tag, item 2 is added only when the tag has a location,
	 * and item 1 follows it. PremiumListActivity.onMenuItemSelected acts on items 0 and 2. No
	 * items are added while no tag has been clicked.
	 */
	class TagCreateContextMenuListener implements
			View.OnCreateContextMenuListener {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			if (PremiumAdapter.tag != null) {
				menu.setHeaderTitle(R.string.pop_tag_menu);
				menu.add(2, 0, 0, activity.getString(R.string.catch_search)+"\""
						+ PremiumAdapter.tag.getTagName() + "\"");
				if (PremiumAdapter.tag.getGeo()!= null){
					menu.add(2, 2,0, activity.getString(R.string.catch_search)+"\""
							+ PremiumAdapter.tag.getTagName() + "\"周边");
				}
				menu.add(2, 1, 0,activity.getString(R.string.catch_follow)+"\""
						+ PremiumAdapter.tag.getTagName() + "\"");
			}
		}
	}

}
