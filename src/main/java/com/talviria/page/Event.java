/*
 * Holds one entry on a page: its text, the premium it refers to, its creation time and its status
 * (PUBLISH, WANT or VISITED). A user profile and a location can be attached after construction.
 * Only the ID is passed to SimpleObj, and its other two fields are set to null.
 */
package com.talviria.page;

import com.talviria.common.obj.Geo;
import com.talviria.common.obj.SimpleObj;
import com.talviria.premium.Premium;
import com.talviria.user.UserProfile;

import java.util.Date;

public class Event extends SimpleObj{
	
	/**
	 * EventAdapter shows a status icon only for WANT and VISITED.
	 */
	public static final int PUBLISH = 0;
	public static final int WANT = 1;
	public static final int VISITED = 2;

	private static final long serialVersionUID = -183434491053750761L;
	String event = null;
	Premium premium = null;
	Geo geo = null;
	Date create_at = null;
	
	UserProfile userProfile = null;
	
	int status = PUBLISH;
	
	public Event(String ID, String event, int status, Date create_at, Premium premium) {
		super(ID, null, null);
		
		this.event = event;
		this.create_at = create_at;
		this.premium = premium;
		this.status = status;
	}
	
	public void setUserProfile(UserProfile userProfile){
		this.userProfile = userProfile;
	}
	
	public UserProfile getUserProfile(){
		return userProfile;
	}
	
	/**
	 * Geo receives the plain latitude and longitude first and the earth pair second, which is the
	 * reverse of this method's parameter order.
	 */
	public void setLocation(double earthLatitude, double earthLongitude, double latitude, double longitude) {
		geo = new Geo(latitude, longitude, earthLatitude, earthLongitude);
	}
	
	public Geo getGeo(){
		return this.geo;
	}
	
	public String getEvent(){
		return event;
	}
	
	public Premium getPremium(){
		return premium;
	}
	
	public Date getCreate_at(){
		return create_at;
	}
	
	public int getStatus(){
		return status;
	}
}
