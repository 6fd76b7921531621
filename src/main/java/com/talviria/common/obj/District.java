/*
 * A place tied to a province and a city by name, set once at construction. It also serves as a tag
 * whose screen name is the place's inherited name field.
 */
package com.talviria.common.obj;

import com.talviria.methods.interfaces.ITag;

/**
 * 商圈
 * 
 */
public class District extends Place implements ITag {

	private static final long serialVersionUID = -8638463752223235613L;
	String cityName = null;
	String provinceName = null;

	public District(String ID, String name,String provinceName,String cityName) {
		super(ID, name);
		this.provinceName = provinceName;
		this.cityName = cityName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getProvinceName() {
		return provinceName;
	}
	
	@Override
	public String getScreenName() {
		return name;
	}

}
