/*
 * PlaceTag is a Tag that also carries a District, and it always passes false as the last base
 * constructor argument.
 */
package com.talviria.premium;

import com.talviria.common.obj.District;

public class PlaceTag extends Tag{
	private static final long serialVersionUID = -7105834167017003995L;
	District district = null;
	public PlaceTag(String tagID, int premiumCount, String tagTypeName, String tagName, District district){
		super(tagID,premiumCount, tagTypeName, tagName,false);
		this.district = district;
	}
	public District getDistrict(){
		return this.district;
	}
}
