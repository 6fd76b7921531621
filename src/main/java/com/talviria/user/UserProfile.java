/*
 * Holds one user's profile: identity, texts, image URLs, counts, city, gender and the follow flags
 * in both directions. The first constructor adds a session ID and delegates to the second, which
 * fills every field and builds a City from the names. A static slot keeps one profile for the
 * whole process through initMyProfile and getMyProfile. The activities pass profiles between them
 * as Intent extras.
 */
package com.talviria.user;

import com.talviria.common.obj.City;
import com.talviria.common.obj.SimpleObj;

public class UserProfile extends SimpleObj{
	
	//all kinds of follow relation
	public final int NOT_FOLLOWED = 1;
	/**
	 * These constants are not static, so they are read through an instance.
	 */
	public final int FOLLOWED = 2;
	public final int TWO_FOLLOWED = 3;
	
	/**
	 * Shared by the whole process; getMyProfile returns null until initMyProfile is called, and
	 * each call replaces the earlier profile.
	 */
	static UserProfile instance = null;
	
	public static UserProfile getMyProfile(){
		return instance;
	}
	
	public static void initMyProfile(UserProfile userProfile){
		instance = userProfile;
	}

	/**
	 * A fixed serialVersionUID keeps serialized profiles readable while the class stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	String id = null, sessionID = null, email = null, userName = null, description = null, thumbImageUrl = null, originalImageUrl = null, sinaAccessToken = null;
	int verify = 0;
	boolean needUpdate = false, following = false, follow_me = false;
	City city = null;
	/**
	 * Boxed, so it can be null; callers that unbox it, such as UserProfileActivity, need it set.
	 */
	Boolean isMale;
	int wantCount, repostCount, publishCount, followCount, followeeCount, followerCount, pageCount;
	
	public UserProfile(String id, String email, String userName, String description, String thumbImageUrl, String originalImageUrl, 
			Boolean isMale, int wantCount, int repostCount, int publishCount, int followCount, int verify, int followeeCount, int followerCount, int pageCount, 
			String provinceName, String cityName, boolean following, boolean follow_me, String sessionID){
		this(id, email, userName, description, thumbImageUrl, originalImageUrl, isMale, wantCount, repostCount, publishCount, 
				followCount, verify, followeeCount, followerCount, pageCount, provinceName, cityName, following, follow_me);
		// The session ID is set after delegation, since the shorter constructor leaves it null.
		this.sessionID = sessionID;
	}
	
	public UserProfile(String id, String email, String userName, String description, String thumbImageUrl, String originalImageUrl, 
			Boolean isMale, int wantCount, int repostCount, int publishCount, int followCount, int verify, int followeeCount, int followerCount, int pageCount, 
			String provinceName, String cityName, boolean following, boolean follow_me){
		// The superclass gets only the ID; this class keeps its own id field as well, and getID
		// returns that field.
		super(id, null, null);
		this.id = id;
		this.email = email;
		this.userName = userName;
		this.description = description;
		this.thumbImageUrl = thumbImageUrl;
		this.originalImageUrl = originalImageUrl;
		this.isMale = isMale;
		this.wantCount = wantCount;
		this.repostCount = repostCount;
		this.publishCount = publishCount;
		this.followCount = followCount;
		this.verify = verify;
		this.followeeCount = followeeCount;
		this.followerCount = followerCount;
		this.pageCount = pageCount;
		// The city always gets the ID "-1" and is never null, even when both names are null.
		city = new City("-1", cityName, provinceName);
		this.following = following;
		this.follow_me = follow_me;
	}
	
	public void setSessionID(String sessionID){
		this.sessionID = sessionID;
	}
	
	public String getSessionID(){
		return sessionID;
	}
	
	@Override
	public String getID(){
		return id;
	}
	
	public String getEmail(){
		return email;
	}
	
	public String getUserName(){
		return userName;
	}
	
	public String getThumbImageUrl(){
		return thumbImageUrl;
	}
	
	public String getOriginalImageUrl(){
		return originalImageUrl;
	}
	
	public Boolean getIsMale(){
		return isMale;
	}
	
	public int getWantCount(){
		return wantCount;
	}
	
	public int getRepostCount(){
		return repostCount;
	}
	
	public int getPublishCount(){
		return publishCount;
	}
	
	public int getFollowCount(){
		return followCount;
	}
	
	public int getFolloweeCount(){
		return followeeCount;
	}
	
	public int getFollowerCount(){
		return followerCount;
	}
	
	public int getPageCount(){
		return pageCount;
	}
	
	public void setUserName(String userName){
		this.userName = userName;
	}
	
	public String getDescription(){
		return description;
	}
	
	public void setDescription(String description){
		this.description = description;
	}
	
	public void setIsMale(boolean isMale){
		// The boolean is autoboxed, so after this call isMale is never null.
		this.isMale = isMale;
	}
	
	public void setSinaAccessToken(String sinaAccessToken){
		this.sinaAccessToken = sinaAccessToken; 
	}
	
	public String getSinaAccessToken(){
		return sinaAccessToken;
	}
	
	public int getVerify(){
		return verify;
	}
	
	public void setFollowing(boolean following){
		this.following = following;
	}
	
	public boolean isFollowing(){
		return following;
	}
	
	public void setFollow_me(boolean follow_me){
		this.follow_me = follow_me;
	}
	
	public boolean isFollow_me(){
		return follow_me;
	}
	
	public City getCity(){
		return city;
	}
	
	public void setCity(City city){
		this.city = city;
	}
	
	/**
	 * The capital N is the method's real name, and callers must use it.
	 */
	public boolean NeedUpdate(){
		return needUpdate;
	}
	
	public void setNeedUpdate(boolean needUpdate){
		this.needUpdate = needUpdate;
	}

}
