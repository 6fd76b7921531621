/*
 * Shows a grid of the pages belonging to the user passed in the "userProfile" extra, and loads
 * them from the server in batches of 21. onCreate starts the first fetch. When the grid is
 * scrolled to its end, the scroll listener calls morePages to fetch the next batch. Each response
 * arrives in processObj1, which merges it into the adapter, moves startIndex to the new item count
 * and decides through isBottom whether more may be requested. Tapping a cell opens PageActivity
 * for that page.
 */
package com.talviria.page;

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
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.page.connect.GetPagesByUserIDJson;
import com.talviria.user.UserProfile;

import java.util.ArrayList;

public class AlbumActivity extends Activity implements ProcessData {

	AQuery aq = null;
	PageAdapter adapter = null;
	GridView albumGrid = null;
	
	UserProfile userProfile = null;
	
	/**
	 * Offset of the next fetch. It is reset to the adapter's item count after each response, and
	 * its zero value marks the first load in processObj1.
	 */
	int startIndex = 0;
	/**
	 * Batch size of every request, and also the minimum grid size before scroll paging is enabled.
	 */
	int length = 21;

	GetPagesByUserIDJson getPagesByUserIDJson = null;
	
	/**
	 * Blocks further fetches while one is in flight or once everything is loaded, because onScroll
	 * fires repeatedly while the end of the grid stays visible.
	 */
	boolean isBottom = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_activity);
		aq = new AQuery(this);
		
		adapter = new PageAdapter(this, new ArrayList<Page>());
		albumGrid = aq.id(R.id.albumGrid).getGridView();
		albumGrid.setAdapter(adapter);
		
		// Without extras no fetch is started and userProfile stays null.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			userProfile = (UserProfile) bundle.get("userProfile");

			getPagesByUserIDJson = new GetPagesByUserIDJson(this, this, userProfile.getID());
			getPagesByUserIDJson.set(startIndex, length);
			getPagesByUserIDJson.execute();
		}
		
		aq.id(R.id.albumGrid).itemClicked(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent = new Intent(AlbumActivity.this, PageActivity.class);
				intent.putExtra("page", (Page)adapter.getItem(position));
				AlbumActivity.this.startActivity(intent);
				
			}
		});
		
		aq.id(R.id.back).clicked(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				AlbumActivity.this.finish();
			}
			
		});
		
		albumGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// With fewer than 21 items the first fetch came back short, so no scroll paging is
				// tried. The else below pairs with the inner if because this if has no braces.
				if(adapter.getCount() >= length)
					//判断是否滚动到底部
					if (firstVisibleItem + visibleItemCount >= totalItemCount) {
						if(!isBottom){
							aq.id(R.id.progress).visible();
							morePages();
							// Set after the request starts so that later onScroll calls at the
							// bottom do not start a second one; processObj1 clears it when more
							// items remain.
							isBottom = true;
						}
					}else{
						aq.id(R.id.progress).invisible();
					}
			}
		});
		
	}
	private void morePages() {
		
		// Cancels any earlier task so that only one response for the current offset lands in the
		// adapter.
		if(getPagesByUserIDJson != null)
			getPagesByUserIDJson.cancel(true);
		
		aq.id(R.id.busy).visible();
		
		getPagesByUserIDJson = new GetPagesByUserIDJson(this, this, userProfile.getID());
		getPagesByUserIDJson.set(startIndex, length);
		// Paged loads show the busy and progress views instead of a dialog.
		getPagesByUserIDJson.setProgressDialog(false);
		getPagesByUserIDJson.execute();
		
	}
	@Override
	public void processObj1(Object obj) {
		if (obj == null)
			return;
		SimpleObjs pages = (SimpleObjs) obj;

		int newPageCount = 0;
		// On the first load, items are inserted at the head in reverse, which keeps server order.
		// For example, [A,B,C] is added as C, then B before it, then A, giving A,B,C.
		if (startIndex == 0) {
			for (int i = pages.getList().size() - 1; i >= 0 ; i--) {
				if(adapter.addAtHead((Page) pages.getList().get(i)))
					newPageCount ++;
			}
		} else {
			for (SimpleObj page : pages.getList()) {
				adapter.add((Page) page);
			}
		}

		// For example, with an object count of 30, the first batch leaves 21 items, so isBottom is
		// false and paging may continue. After the second batch the adapter holds 30 items, so
		// isBottom is true and paging stops.
		if(pages.getObjectCount() <= adapter.getCount()){
			isBottom = true;
		}else{
			isBottom = false;
		}
		
		startIndex = adapter.getCount();
		aq.id(R.id.busy).invisible();
		aq.id(R.id.refresh).visible();
		aq.id(R.id.progress).invisible();

		adapter.notifyDataSetChanged();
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
		
	}
}
