/*
 * A topic tag with a premium count, a type name, a class or plain flag, and an optional Geo. It
 * acts as an ITag whose screen name and name are both tagName. tags2TwoTags turns a flat
 * SimpleObjs list into the paired rows that TwoTagsAdapter shows.
 */
package com.talviria.premium;

import com.talviria.common.obj.Geo;
import com.talviria.common.obj.SimpleObj;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.interfaces.ITag;

/**
 * 原始话题
 * 
 */
public class Tag extends SimpleObj implements ITag {

	private static final long serialVersionUID = 1L;
	protected String tagName;

	protected int premiumCount;
	protected String tagTypeName;

	public boolean isClassTag;// true为分类tag,false为普通tag

	protected Geo geo;

	public Tag(String id, int premiumCount, String tagTypeName,
			String tagName, boolean isClassTag) {
		// Only the ID goes to SimpleObj; the other two base fields are null.
		super(id, null, null);
		this.premiumCount = premiumCount;
		this.tagName = tagName;
		this.tagTypeName = tagTypeName;
		this.isClassTag = isClassTag;
	}

	public void setGeo(Geo geo) {
		this.geo = geo;

	}

	public Geo getGeo() {
		return this.geo;
	}

	public int getPremiumCount() {
		return premiumCount;
	}

	public void setKind(boolean kind) {
		this.isClassTag = kind;
	}

	public void setPremiumCount(int premiumCount) {
		this.premiumCount = premiumCount;
	}

	public String getTagTypeName() {
		return this.tagTypeName;
	}

	public boolean isClassTag() {
		return this.isClassTag;
	}

	public static void tags2TwoTags(SimpleObjs tags, TwoTagsAdapter adapter) {
		// The adapter is cleared first, so each call rebuilds all rows from the full list rather
		// than adding to them.
		adapter.clear();
		// 奇数个时补一个空tag,使之能两两成对
		if (tags.getList().size() % 2 == 1) {
			// The padding tag has a null name, which TwoTagsAdapter.getView treats as an empty
			// second cell. It stays in tags after this call, so 5 tags become 6 items.
			tags.addObject(new Tag(null, 0, null, null, false));
		}

		// Steps by 2, so 6 items give the rows (0,1), (2,3) and (4,5).
		for (int i = 0; i < tags.getList().size(); i += 2) {
			TwoTags twoTags = new TwoTags((ITag) tags.getList().get(i),
					(ITag) tags.getList().get(i + 1));
			adapter.add(twoTags);
		}

		adapter.notifyDataSetChanged();

	}

	public String getTagName() {
		return this.tagName;
	}

	@Override
	public String getScreenName() {
		return tagName;
	}

	@Override
	public String getName() {
		return tagName;
	}

}
