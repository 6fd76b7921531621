/*
 * Supplies grid cells for a list of pages, each showing the first event's image and the page name
 * with its event count. The constructor keeps the caller's list itself, so add, addAtHead, remove
 * and clear change that list. Only remove calls notifyDataSetChanged, so after the other methods
 * the caller must call it.
 */
package com.talviria.page;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.talviria.R;

import java.util.ArrayList;

public class PageAdapter extends BaseAdapter {
	LayoutInflater inflater = null;
	ArrayList<Page> pages = null;
	
	public PageAdapter(Activity activity,ArrayList<Page> pages){
		super();
		inflater = LayoutInflater.from(activity);
		this.pages = pages;
	}

	/**
	 * Returns the index of the page with the same ID, or -1. add and addAtHead never create a
	 * duplicate ID.
	 */
	private int findIndex(Page page){
		int index = -1;
		for(int i =0; i<pages.size(); i++){
			if(page.getID().equals(pages.get(i).getID())) index = i;
		}
		return index;
	}
	
	/**添加一个展览Page**/
	public void add(Page page){
		int index = findIndex(page);
		if(index == -1) pages.add(page);
	}
	
	/**
	 * Returns true only for a page not yet listed. An existing page is moved to the front, so [A,
	 * B, C] given C becomes [C, A, B] and returns false.
	 */
	public boolean addAtHead(Page page){
		boolean flag = false;
		int index = findIndex(page);
		
		if(index == -1) {
			pages.add(0,page);
			flag = true;
		}
		else{
			pages.remove(index);
			pages.add(0,page);
		}
		return flag;
	}
	
	public void remove(Page page){
		int index = findIndex(page);
		if(index!=-1){
			pages.remove(index);
			notifyDataSetChanged();
		}
	}
	
	public void clear(){
		pages.clear();
	}
	
	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object getItem(int position) {
		return pages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.page_grid_short, parent, false);
			holder = new ViewHolder();
			holder.layoutView = convertView;
			holder.pageImage = (ImageView) convertView.findViewById(R.id.pageImage);
			holder.pageNameText = (TextView) convertView.findViewById(R.id.pageName);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
	
		Page page = pages.get(position);
		AQuery aq = new AQuery(convertView);
		// A page with no events shows its name on a cell without image.
		if(page.getEvents().size()>0){
			// Ratio 1.4 makes the image 1.4 times as tall as it is wide; it loads at 120 pixels
			// wide with memory and file caching.
			aq.id(holder.pageImage).image(page.getEvents().get(0).getPremium().getThumbImageUrl(),true,true,120,0,null,0,1.4f);
		}else{
			aq.id(holder.pageImage).clear();
		}
		// A page named Trip with 12 events reads Trip(12).
		aq.id(holder.pageNameText).text(page.getName()+"("+page.getEventCount()+")");
		return convertView;
	}
	
	static class ViewHolder {
		View layoutView = null;

		ImageView pageImage = null;
		TextView pageNameText = null;
	}
}
