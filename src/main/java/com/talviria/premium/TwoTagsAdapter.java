/*
 * ListView adapter that draws each TwoTags as a row of two tag labels, each with a checkbox. Rows
 * are recycled through a view holder kept in the row's view tag. Each label and checkbox carries
 * its ITag as its own view tag, so listeners know which tag was hit. In normal mode a tapped label
 * calls tagClickAction; in delete mode the checkboxes are shown, their state is kept in
 * checkedTags and changes are reported through deleteClickAction. Both hooks are empty here for
 * subclasses to override.
 */
package com.talviria.premium;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talviria.R;
import com.talviria.methods.interfaces.ITag;

import java.util.ArrayList;

public class TwoTagsAdapter extends BaseAdapter {

	protected Activity activity = null;

	/**
	 * Backing list of rows; add and clear change it without notifying, so callers such as
	 * tags2TwoTags call notifyDataSetChanged afterwards.
	 */
	ArrayList<TwoTags> tags = null;

	LayoutInflater inflater = null;

	static class MyViewHolder {
		TextView tagText1 = null;
		TextView tagText2 = null;

		CheckBox checkBox1 = null;
		CheckBox checkBox2 = null;
	}

	/**
	 * getView reads this on each bind to choose between label click listeners and visible
	 * checkboxes.
	 */
	boolean deleteMode = false;

	/** The tags checked in delete mode, so that a recycled row shows its own tags' checks. */
	ArrayList<ITag> checkedTags = new ArrayList<ITag>();

	public TwoTagsAdapter(Activity activity, ArrayList<TwoTags> tags) {
		this.activity = activity;
		this.tags = tags;
		inflater = LayoutInflater.from(activity);
	}

	public void add(TwoTags twoTags) {
		tags.add(twoTags);
	}

	public void clear() {
		tags.clear();
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row ID.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder;

		// Inflated with the parent and false, so the list supplies the layout params without the
		// row being attached yet.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.two_tags_short, parent, false);

			holder = new MyViewHolder();

			holder.tagText1 = (TextView) convertView.findViewById(R.id.tag1);
			holder.tagText2 = (TextView) convertView.findViewById(R.id.tag2);

			holder.checkBox1 = (CheckBox) convertView.findViewById(R.id.delete1);
			holder.checkBox2 = (CheckBox) convertView.findViewById(R.id.delete2);

			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}

		TwoTags twoTags = tags.get(position);
		// Both tags must be non-null here; a null screen name, as on the padding tag, leaves that
		// cell's text unset.
		String s1 = twoTags.getTag1().getScreenName();
		String s2 = twoTags.getTag2().getScreenName();
		if (s1 != null) {
			holder.tagText1.setText(s1);
			holder.tagText1.setTag(twoTags.getTag1());

			// Listeners are set again on each bind because a recycled row may now hold a different
			// tag; in normal mode the checkbox is unchecked and hidden.
			if (!deleteMode) {
				holder.tagText1.setOnClickListener(new TagClickListener());

				holder.checkBox1.setVisibility(View.GONE);
				holder.checkBox1.setChecked(false);
			} else {
				holder.checkBox1.setVisibility(View.VISIBLE);
				// The listener is removed before setChecked, so restoring a recycled row's state
				// does not fire DeleteClickListener and change checkedTags.
				holder.checkBox1.setOnCheckedChangeListener(null);
				holder.checkBox1.setChecked(checkedTags.contains(twoTags.getTag1()));
				holder.checkBox1.setTag(twoTags.getTag1());
				holder.checkBox1
						.setOnCheckedChangeListener(new DeleteClickListener());
			}

		}
		if (s2 != null) {
			holder.tagText2.setText(s2);
			holder.tagText2.setTag(twoTags.getTag2());
			// Made visible again because a recycled row may come from a padding row, where it was
			// hidden.
			holder.tagText2.setVisibility(View.VISIBLE);

			if (!deleteMode) {
				holder.tagText2.setOnClickListener(new TagClickListener());

				holder.checkBox2.setVisibility(View.GONE);
				holder.checkBox2.setChecked(false);
			} else {
				holder.checkBox2.setVisibility(View.VISIBLE);
				holder.checkBox2.setOnCheckedChangeListener(null);
				holder.checkBox2.setChecked(checkedTags.contains(twoTags.getTag2()));
				holder.checkBox2.setTag(twoTags.getTag2());
				holder.checkBox2
						.setOnCheckedChangeListener(new DeleteClickListener());
			}
		} else {
			// A null second name, as on the padding tag, hides both second-cell views.
			holder.tagText2.setVisibility(View.GONE);
			holder.checkBox2.setVisibility(View.GONE);
		}

		return convertView;
	}

	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
	}

	class TagClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			tagClickAction((ITag) v.getTag());
		}

	}

	/**
	 * Hook for a tapped tag in normal mode; it is empty here and overridden by SelectTagAdapter.
	 */
	protected void tagClickAction(ITag tag) {
	}

	class DeleteClickListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// contains and remove on checkedTags use the tags' equals method, so a checkbox's tag
			// must match the stored instance or an equal one.
			if (isChecked)
				checkedTags.add((ITag) buttonView.getTag());
			else
				checkedTags.remove(buttonView.getTag());
			deleteClickAction((ITag) buttonView.getTag(), isChecked);

		}

	}

	/**
	 * Hook called after checkedTags is updated with the new state; it is empty here.
	 */
	protected void deleteClickAction(ITag tag, boolean isChecked) {

	}

}
