/*
 * Tag list adapter for one tag type and event: clicking a tag sends that type's name and the tag's
 * name to SetPremiumTagsJson, then continues with the base adapter's click handling.
 */
package com.talviria.page;

import android.app.Activity;

import com.talviria.methods.interfaces.ITag;
import com.talviria.premium.TagType;
import com.talviria.premium.TwoTags;
import com.talviria.premium.TwoTagsAdapter;
import com.talviria.premium.connect.SetPremiumTagsJson;

import java.util.ArrayList;

public class SetTagAdapter extends TwoTagsAdapter {
	
	TagType tagType = null;
	Event event = null;
	
	public SetTagAdapter(Activity activity, ArrayList<TwoTags> topTagsList, TagType tagType, Event event) {
		super(activity, topTagsList);
		this.tagType = tagType;
		this.event = event;
	}
	
	@Override
	protected void tagClickAction(ITag tag) {
		SetPremiumTagsJson setPageEventTagsJson = new SetPremiumTagsJson(
				activity, event, tagType.getTagTypeName(), tag.getName());
		setPageEventTagsJson.execute();
		// The request is started before the base handling runs.
		super.tagClickAction(tag);
	}

}
