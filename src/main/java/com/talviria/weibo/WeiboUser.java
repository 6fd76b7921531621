/*
 * Value object for one weibo account: id, display name, two avatar URLs and a description, set
 * once by the constructor and read through getters.
 */
package com.talviria.weibo;

import com.talviria.common.obj.SimpleObj;

public class WeiboUser extends SimpleObj{
	private static final long serialVersionUID = 8241188776488256959L;
	String id = null;
	String screenName = null;
	String profileImageUrl = null;
	String largeAvatarImageUrl = null;
	String description = null;
	
	public WeiboUser(String id, String screenName, String profileImageUrl,
			String largeAvatarImageUrl, String description) {
		// The id is passed to SimpleObj and also kept in this class's own id field, which has no
		// getter here.
		super(id, null, null);
		this.id = id;
		this.screenName = screenName;
		this.profileImageUrl = profileImageUrl;
		this.largeAvatarImageUrl = largeAvatarImageUrl;
		this.description = description;
	}

	
	public String getScreenName() {
		return screenName;
	}
	public String getLargeAvatarImageUrl() {
		return largeAvatarImageUrl;
	}
	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public String getDescription() {
		return description;
	}
	
}
