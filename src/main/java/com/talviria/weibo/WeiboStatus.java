/*
 * Value object for one status post, built through three chained constructors: the shortest sets
 * text, source, time, counts and author, the next adds three image URLs, and the longest adds a
 * location. Fields a shorter constructor skips keep their defaults, and setImageUrl and
 * setLocation can fill them later.
 */
package com.talviria.weibo;

import com.talviria.common.obj.SimpleObj;

import java.util.Date;

public class WeiboStatus extends SimpleObj {
	private static final long serialVersionUID = -3089282340506634489L;
	Date created_at;
	/**
	 * Only originalImageUrl has an explicit initializer, but every field in this list starts null
	 * anyway as a reference field.
	 */
	String id, text, source, thumbImageUrl, middleImageUrl,
			originalImageUrl = null;
	int commentCount, repostCount = 0;
	/**
	 * -1 marks an unset location: getLatitude and getLongitude return it unless the longest
	 * constructor or setLocation supplied coordinates.
	 */
	double latitude = -1, longitude = -1;
	WeiboUser user=null;

	public WeiboStatus(String id, String text, String source, Date created_at,
			int commentCount, int repostCount,WeiboUser user) {
		// The id goes both to SimpleObj and to this class's own id field.
		super(id, null, null);
		this.created_at = created_at;
		this.id = id;
		this.text = text;
		this.source = source;
		this.commentCount = commentCount;
		this.repostCount = repostCount;
		this.user=user;
	}

	public WeiboStatus(String id, String text, String source, Date created_at,
			int commentCount, int repostCount,WeiboUser user, String thumbImageUrl,
			String middleImageUrl, String originalImageUrl) {
		// Because of the chaining, every constructor sets the base fields through the first one,
		// so a change there affects all three.
		this( id,  text,  source,  created_at,
				 commentCount,  repostCount,user);
		this.thumbImageUrl=thumbImageUrl;
		this.middleImageUrl=middleImageUrl;
		this.originalImageUrl=originalImageUrl;
	}
	public WeiboStatus(String id, String text, String source, Date created_at,
			int commentCount, int repostCount,WeiboUser user, String thumbImageUrl,
			String middleImageUrl, String originalImageUrl,double latitude, double longitude) {
		this( id,  text,  source,  created_at,
				 commentCount,  repostCount,user,thumbImageUrl,
				 middleImageUrl,  originalImageUrl);
		this.latitude=latitude;
		this.longitude=longitude;
	}
	
	
	
	public void setImageUrl(String thumbImageUrl,
			String middleImageUrl, String originalImageUrl){
		this.thumbImageUrl=thumbImageUrl;
		this.middleImageUrl=middleImageUrl;
		this.originalImageUrl=originalImageUrl;
	}
	
	public void setLocation( double latitude, double longitude){
		this.latitude=latitude;
		this.longitude=longitude;
	}
	
	public Date getCreated_at() {
		return created_at;
	}

	public String getText() {
		return text;
	}

	public String getSource() {
		return source;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getThumbImageUrl() {
		return thumbImageUrl;
	}

	public String getMiddleImageUrl() {
		return middleImageUrl;
	}

	public String getOriginalImageUrl() {
		return originalImageUrl;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getRepostCount() {
		return repostCount;
	}

	public WeiboUser getUser() {
		return user;
	}

}
