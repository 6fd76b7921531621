/*
 * Tag row adapter that, when a tag is tapped, hands it back to the calling activity and finishes
 * that activity. The result Intent carries the tag's name, the tag cast to Tag, and the TagType
 * given at construction, under ResultCode.SELECT_TAG.
 */
package com.talviria.premium;

import android.app.Activity;
import android.content.Intent;

import com.talviria.common.obj.ResultCode;
import com.talviria.methods.interfaces.ITag;

import java.util.ArrayList;

public class SelectTagAdapter extends TwoTagsAdapter {

	TagType tagType = null;

	public SelectTagAdapter(Activity activity, ArrayList<TwoTags> tags,
			TagType tagType) {
		super(activity, tags);
		this.tagType = tagType;
	}

	@Override
	protected void tagClickAction(ITag tag) {
		super.tagClickAction(tag);

		Intent i = new Intent();
		i.putExtra("tagName", tag.getName());
		i.putExtra("tag", (Tag) tag);
		i.putExtra("tagType", tagType);
		activity.setResult(ResultCode.SELECT_TAG, i);
		activity.finish();
	}
}
