/*
 * Holds the two tags shown side by side in one TwoTagsAdapter row; the second may be the blank
 * padding Tag added by Tag.tags2TwoTags.
 */
package com.talviria.premium;

import com.talviria.methods.interfaces.ITag;

public class TwoTags {
	ITag tag1 = null;
	ITag tag2 = null;

	public TwoTags(ITag tag1, ITag tag2) {
		this.tag1 = tag1;
		this.tag2 = tag2;
	}

	public ITag getTag1() {
		return this.tag1;
	}

	public ITag getTag2() {
		return this.tag2;
	}
}
