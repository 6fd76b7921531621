/*
 * A batch of objects plus a separate total count, which can differ from the list size; callers
 * compare it with how many items they hold to decide whether more exist.
 */
package com.talviria.common.obj;

import java.util.ArrayList;

/**
 * 包含SimpleObj的ArrayList,及封装了对象总数属性（多用于分页显示，如某品牌的活动总数）
 * 
 */
public class SimpleObjs {

	int objectCount = 0;
	ArrayList<SimpleObj> list = null;

	public SimpleObjs(int objectCount) {
		this.objectCount = objectCount;
		list = new ArrayList<SimpleObj>();
	}

	public void addObject(SimpleObj obj) {
		list.add(obj);
	}

	public void setObjectCount(int objectCount) {
		this.objectCount = objectCount;
	}

	public int getObjectCount() {
		return this.objectCount;
	}

	public ArrayList<SimpleObj> getList() {
		return list;
	}
	
	/**
	 * Empties the list but leaves objectCount as it was.
	 */
	public void clear(){
		list.clear();
	}
}
