/*
 * Pairs an ID with a name; toString returns the name, which ArrayAdapter rows show as their text.
 */
package com.talviria.common.obj;

/**
 * 地点（省、城市、商圈）：ID 和名称
 */
public class Place extends SimpleObj {

	private static final long serialVersionUID = 1L;
	protected String name = null;

	public Place(String ID, String name) {
		super(ID, null, null);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}

}
