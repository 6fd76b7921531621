/*
 * Value object for one comment: text, creation time, author and the status it belongs to, all set
 * by the constructor and exposed through getters.
 */
package com.talviria.weibo;

import com.talviria.common.obj.SimpleObj;

import java.util.Date;

public class WeiboComment extends SimpleObj {
	private static final long serialVersionUID = -589981683107683698L;
	String text = null;
	Date created_at = null;
	WeiboUser user = null;
	WeiboStatus status = null;

	public WeiboComment(String id, String text, Date created_at,
			WeiboUser user, WeiboStatus status) {
		// Only the id goes to SimpleObj; this class keeps no copy of it, so the ID is read through
		// the inherited getter.
		super(id, null, null);
		this.text = text;
		this.created_at = created_at;
		this.user = user;
		this.status = status;
	}

	public String getText() {
		return text;
	}

	public Date getCreated_at() {
		return created_at;
	}

	public WeiboUser getUser() {
		return user;
	}

	public WeiboStatus getStatus() {
		return status;
	}

}
