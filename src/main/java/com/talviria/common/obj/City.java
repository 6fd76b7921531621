/*
 * A place that also carries its province name, set at construction and only read afterwards.
 */
package com.talviria.common.obj;

public class City extends Place {

	private static final long serialVersionUID = 1L;
	String provinceName = null;

	public City(String ID, String name,String provinceName) {
		super(ID, name);
		this.provinceName = provinceName;
	}

	public String getProvinceName() {
		return provinceName;
	}

}
