/*
 * Premium holds one posted item: text, timestamps, location, three image sizes, source platform
 * and author, counters, tags and the author's profile. Most values are fixed by the constructor
 * and read through getters. The constructor also derives a class TagType from the tag list. Place
 * names, content and the want count can be changed later through setters.
 */
package com.talviria.premium;

import com.talviria.common.obj.Geo;
import com.talviria.common.obj.SimpleObj;
import com.talviria.methods.interfaces.IWeiboImage;
import com.talviria.user.UserProfile;

import java.util.ArrayList;
import java.util.Date;

public class Premium extends SimpleObj implements IWeiboImage{
	private static final long serialVersionUID = 1L;
	String id = null, content = null, weiboUserID = null,weiboID = null;
	Date update_at =null,create_at=null;
	String thumbImageUrl = null,middleImageUrl = null,originalImageUrl = null, profileImageUrl = null, originalUrl = null;
	String weiboScreenName = null, address = null, platformName = null;
	ArrayList<Tag> tags = null;
	TagType clasTagType = null;
	UserProfile userProfile = null;
	Geo geo = null;
	String provinceName = null, cityName = null, districtName = null;
	int repostCount,commentCount,wantCount;
	public Premium(String objID,String weiboID, String content, Date creatAt,Date updateAt, Geo geo, String thumbImageUrl,
			String middleImageUrl, String originalImageUrl, String profileImageUrl, String address,String weiboUserID,String weiboScreenName,String platformName,
			int repostCount,int commentCount,int wantCount,ArrayList<Tag> tags,UserProfile userProfile,String originalUrl){
		// The base SimpleObj receives only objID, with null for its other two arguments, and id
		// keeps the same value for the getters here.
		super(objID,null,null);
		this.id = objID;
		this.content = content;
		this.repostCount = repostCount;
		this.commentCount = commentCount;
		this.wantCount = wantCount;
		this.weiboUserID = weiboUserID;
		this.weiboID = weiboID;
		this.update_at = updateAt;
		this.create_at = creatAt;
		this.geo = geo;
		this.thumbImageUrl = thumbImageUrl;
		this.middleImageUrl = middleImageUrl;
		this.originalImageUrl = originalImageUrl;
		this.profileImageUrl = profileImageUrl;
		this.weiboScreenName = weiboScreenName;
		this.address = address;
		this.platformName = platformName;
		this.tags = tags;
		// Every tag is scanned, and the TagType comes from the last tag with isClassTag set, using
		// id "-1" and count 0. With tags [a, class b, class c] the type is named after c, and with
		// no class tag it stays null. A null tags list throws here.
		for(Tag tag: tags){
			if(tag.isClassTag) clasTagType = new TagType("-1",tag.getTagTypeName(),TagType.CLASS,0);
		}
		this.userProfile = userProfile;
		this.originalUrl = originalUrl;
	}
	
	/**
	 * Place names are set separately from construction and stay null until this is called.
	 */
	public void setPlaceNames(String provinceName, String cityName, String districtName){
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.districtName = districtName;
	}
	public String getProviceName(){ return provinceName; }
	public String getCityName(){ return cityName; }
	public String getDistrictName(){ return districtName; }
	public UserProfile getUserProfile(){ return userProfile;}
	public String getContent(){ return content; }
	public int getRepostCount(){ return repostCount;}
	public int getCommentCount(){ return commentCount; }
	/**
	 * Of the three counters, only wantCount has a setter, so repost and comment counts stay as
	 * constructed.
	 */
	public void setWantCount(int wantCount){ this.wantCount = wantCount; }
	public int getWantCount(){ return wantCount; }
	public String getWeiboUserID(){ return weiboUserID; }
	public String getWeiboID(){ return weiboID; }
	public Date getUpdate_at(){ return update_at; }
	public Date getCreate_at(){ return create_at; }
	public String getThumbImageUrl(){return thumbImageUrl;}//索引图
	public String getMiddleImageUrl(){return middleImageUrl;}//中图
	public String getOriginalImageUrl(){return originalImageUrl;}//原图
	public String getProfileImageUrl(){ return profileImageUrl; }
	public String getWeiboScreenName(){ return  weiboScreenName; }
	public String getAddress(){ return address; }
	public String getPlatformName(){ return platformName; }
	public Geo getGeo() { return geo; }
	/**
	 * Returns the same list object the constructor received, so changes made by a caller show up
	 * in this Premium.
	 */
	public ArrayList<Tag> getTags() { return tags; }
	public TagType getClassTagType() { return clasTagType; }
	public String getOriginalUrl(){ return originalUrl; }
	public void setContent(String content){ this.content = content; }
}
