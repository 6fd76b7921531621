/*
 * Holds one album page: its ID, name, owner, URL, the total from eventCount, and the events loaded
 * so far, which may be fewer than that total. The static needUpdate flag is shared by all pages;
 * PageActivity sets it once deletions leave no events.
 */
package com.talviria.page;

import com.talviria.common.obj.SimpleObj;
import com.talviria.user.UserProfile;

import java.util.ArrayList;

public class Page extends SimpleObj{
	private static final long serialVersionUID = 1325228922953280751L;

	static boolean needUpdate = false;
	
	String name = null;
	ArrayList<Event> events = null;
	String pageUrl = null;
	UserProfile userProfile = null;
	int eventCount;

	public void setUserProfile(UserProfile userProfile){
		this.userProfile = userProfile;
	}
	public UserProfile getUserProfile(){return userProfile;}
	public String getName(){return name;}
	public int getEventCount(){return eventCount;}
	public ArrayList<Event> getEvents(){return events;}
	public String getPageUrl(){return pageUrl;}
	
	/**添加事件**/
	public void add(Event event){
		// Appends without checking for a duplicate ID.
		events.add(event);
	}

	public static boolean NeedUpdate(){return needUpdate;}
	public static void setNeedUpdate(boolean nu){needUpdate = nu;}

	/**构造函数**/
	public Page(String id,String name,int eventCount,String pageUrl){
		super(id, null, null);
		this.name = name;
		this.eventCount = eventCount;
		events = new ArrayList<Event>();
		this.pageUrl = pageUrl;
	}	
}
