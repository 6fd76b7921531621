/*
 * A named category of tags with a numeric type code and a premium count. It is also an ITag whose
 * screen name and name are both the type name. The tag screens compare type with CLASS to choose
 * the last argument of GetTagsByTypeJson.
 */
package com.talviria.premium;

import com.talviria.common.obj.SimpleObj;
import com.talviria.methods.interfaces.ITag;

public class TagType extends SimpleObj implements ITag {

	private static final long serialVersionUID = 1L;

	/**
	 * Codes stored in type; they are plain ints with no range check, so the constructor keeps
	 * whatever int it receives.
	 */
	public static final int NEW = 0;
	public static final int NEARBY = 1;
	public static final int HOT = 2;
	public static final int MY_PREMIUM = 3;
	public static final int CLASS = 4;
	public static final int OTHERS = 5;
	public static final int SUBCLASS = 6;
	public static final int MY_FOLLOWS = 7;

	public static final int QUALITY = 8;
	public static final int WANT_PREMIUM = 9;
	public static final int REPOST_PREMIUM = 10;
	public static final int SEARCH_PREMIUM = 11;
	public static final int RADAR_PREMIUM = 12;

	public static final int EATING_PREMIUM = 13;
	public static final int SHOPPING_PREMIUM = 14;
	public static final int WALKING_PREMIUM = 15;

	public static final int DISCOUNT_PREMIUM = 16;

	String tagTypeName = null;
	/**
	 * Defaults to NEW, but the only constructor always overwrites it.
	 */
	int type = TagType.NEW;
	int premiumCount;

	public TagType(String id, String tagTypeName, int type, int premiumCount) {
		super(id, null, null);
		this.tagTypeName = tagTypeName;
		this.type = type;
		this.premiumCount = premiumCount;
	}

	public String getTagTypeName() {
		return tagTypeName;
	}

	public int getType() {
		return this.type;
	}

	public int getPremiumCount() {
		return this.premiumCount;
	}

	public void setPremiumCount(int premiumCount) {
		this.premiumCount = premiumCount;
	}

	@Override
	public String getScreenName() {
		return this.tagTypeName;
	}

	@Override
	public String getName() {
		return tagTypeName;
	}

}
