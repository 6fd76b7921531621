/*
 * A system message holding its text, creation date, a user profile and a premium, all set once in
 * the constructor and read through getters.
 */
package com.talviria.common.obj;

import com.talviria.premium.Premium;
import com.talviria.user.UserProfile;

import java.util.Date;

/**
 * 系统信息对象
 * 
 */
public class Message extends SimpleObj {

	private static final long serialVersionUID = 1L;
	UserProfile userProfile = null;
	String content = null;
	Date created_at = null;
	Premium premium = null;

	public Message(String ID, String content, Date created_at,
			UserProfile userProfile,Premium premium) {
		// Only the ID is passed up, so for a message getImageUrl and getImageName return null.
		super(ID, null, null);
		this.content = content;
		this.created_at = created_at;
		this.userProfile = userProfile;
		this.premium = premium;
	}

	public UserProfile getUserProfile() {
		return userProfile;
	}

	public String getContent() {
		return content;
	}

	public Date getCreated_at() {
		return created_at;
	}

	public Premium getPremium() {
		return premium;
	}
}
