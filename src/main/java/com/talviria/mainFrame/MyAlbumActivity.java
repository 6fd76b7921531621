/*
 * Shows the user's album pages in a grid that is loaded from the server in batches of length (21)
 * items. onCreate first fills the adapter from the copy SpMethods keeps, then calls morePages(),
 * whose result arrives in processObj1. There, startIndex decides whether a batch is prepended as a
 * refresh (0) or appended, and it is then set to the adapter's count as the next offset. isBottom
 * is shared by processObj1 and the scroll listener, and it stops further loads once everything is
 * shown or while a request is pending. Both failConnect and processObj1 restore the refresh button
 * that morePages() hides.
 */
package com.talviria.mainFrame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.androidquery.AQuery;
import com.talviria.R;
import com.talviria.common.obj.SimpleObj;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.DialogMethods;
import com.talviria.methods.ImageMethods;
import com.talviria.methods.SpMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.page.Page;
import com.talviria.page.PageActivity;
import com.talviria.page.PageAdapter;
import com.talviria.page.connect.GetMyPagesJson;
import com.talviria.utils.FilePath;

import java.util.ArrayList;

public class MyAlbumActivity extends Activity implements ProcessData{
	
	AQuery aq = null;
	PageAdapter adapter = null;
	GridView albumGrid = null;
	/**
	 * Offset of the next request. A value of 0 means reload from the top.
	 */
	int startIndex = 0;
	/**
	 * Batch size sent with each request, and also the least item count the grid must hold before
	 * scrolling can load more.
	 */
	int length = 21;
	GetMyPagesJson getMyPagesJson = null;
	/**
	 * True when the adapter already holds every page the server counts, or while a
	 * scroll-triggered load is pending.
	 */
	boolean isBottom = false;
	
	public void processObj1(Object obj) {
		if (obj != null){
			SimpleObjs objs = (SimpleObjs)obj;
			int totalCounter = 0;
			if (startIndex == 0){
				// a refresh: newest pages go in front of the ones already shown
				for (int i = objs.getList().size()-1; i >= 0 ; i--){
					if (adapter.addAtHead((Page)objs.getList().get(i)) == true){
						totalCounter ++;
					}
				}
			}
			else{
				for (SimpleObj page : objs.getList()){
					adapter.add((Page)page);
				}
			}
		 	
			// getObjectCount() is compared with the adapter size. With 30 in total and 21 shown,
			// isBottom stays false; once the next 9 arrive, 30 <= 30 sets it true.
			if (objs.getObjectCount() <= adapter.getCount()){
				isBottom = true;
			}
			else{
				isBottom = false;
			}
			
			// After a refresh this count includes cached and new items alike, so the next scroll
			// load starts after everything on screen.
			startIndex = adapter.getCount();
			
			aq.id(R.id.busy).invisible();
			aq.id(R.id.refresh).visible();
			aq.id(R.id.progress).invisible();
			adapter.notifyDataSetChanged();
			
			if (objs.getObjectCount()>0){
				aq.id(R.id.message).gone();
			}
		}
		
	}
	
	public void onBackPressed () {
		// The exit dialog is given the hosting parent activity, replacing the default back action
		// of finishing this screen.
		DialogMethods.showExitDialog(this.getParent());
	}
	@Override
	public void processObj2(Object obj) {
		
	}

	@Override
	public void processObj3(Object obj) {
		
	}

	@Override
	public void processObj4(Object obj) {
		
	}

	@Override
	public void processObj5(Object obj) {
		
	}

	@Override
	public void failConnect(Object obj) {
		// A failed request only resets the busy and refresh indicators; startIndex is left as it
		// was.
		aq.id(R.id.busy).invisible();
		aq.id(R.id.refresh).visible();
		aq.id(R.id.progress).invisible();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_album_activity);

		aq = new AQuery(this);
		adapter = new PageAdapter(this, new ArrayList<Page>());
		
		albumGrid = aq.id(R.id.albumGrid).getGridView();
		albumGrid.setAdapter(adapter);	
		
		// The stored album is shown at once so the grid is not empty while the first request runs.
		// Because startIndex is still 0, that request's answer is added at the head of these
		// items.
		SimpleObjs objs = SpMethods.getMyAlbum(MyAlbumActivity.this);
		if (objs != null){
			for (SimpleObj page : objs.getList()){
				adapter.add((Page)page);
			}
			if (adapter.getCount() > 0){
				aq.id(R.id.message).gone();
			}
			else{
				aq.id(R.id.message).visible();
			}
			adapter.notifyDataSetChanged();
		}
		else{
			aq.id(R.id.message).visible();
		}
		
		morePages();
		
		aq.id(R.id.albumGrid).itemClicked( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(MyAlbumActivity.this, PageActivity.class);
				intent.putExtra("page", (Page)adapter.getItem(arg2));
				// Request code 1. onActivityResult removes the page when the result code is 13.
				startActivityForResult(intent, 1);
			}
	    });	
		aq.id(R.id.publish).clicked( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ImageMethods.imagePickAction(MyAlbumActivity.this, FilePath.getCameraPath());
			}
	    });
		
		aq.id(R.id.refresh).clicked( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Resetting to 0 makes processObj1 treat the answer as a refresh.
				startIndex = 0;
				morePages();
			}
	    });
		
    	albumGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// load the next batch once the end of the grid is reached
				if (adapter.getCount() >= length){
					if ((firstVisibleItem + visibleItemCount) >= totalItemCount){
						if (isBottom == false){
							aq.id(R.id.progress).visible();
							morePages();
							// onScroll fires many times while the end is visible. Setting isBottom
							// here lets only one request start until processObj1 recomputes the
							// flag.
							isBottom = true;
						}
					}
					else{
						aq.id(R.id.progress).invisible();
					}
				}
			}	
    		
    	});
	}
	
	private void morePages(){
		// Any earlier request is cancelled first, so the field always refers to the newest one.
		if (getMyPagesJson != null){
			getMyPagesJson.cancel(true);
		}
		aq.id(R.id.refresh).invisible();
		aq.id(R.id.busy).visible();
		getMyPagesJson = new GetMyPagesJson(MyAlbumActivity.this, this);
		getMyPagesJson.set(startIndex, length);
		getMyPagesJson.setProgressDialog(false);
		getMyPagesJson.execute();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Every result goes to ImageMethods first. Result code 13 then carries the page to drop
		// from the grid in its "page" extra.
		ImageMethods.startPublishActivity(requestCode, resultCode, data, MyAlbumActivity.this, null);
		if (resultCode == 13){
			Page page = (Page)data.getExtras().get("page");
			adapter.remove(page);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		// Page.NeedUpdate() is a static flag. It is cleared after the reload starts, so each time
		// the flag is set causes one reload.
		if (Page.NeedUpdate()){
			startIndex = 0;
			morePages();
			Page.setNeedUpdate(false);
		}
		super.onResume();
	}
	
}
