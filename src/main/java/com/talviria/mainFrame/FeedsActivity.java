/*
 * Shows a feed of pages in a pull-to-refresh list, starting from a cached magazine when there is
 * one and otherwise from the server. Every load goes through morePages, which cancels any running
 * request and asks for length items from startIndex. A startIndex of 0 means a refresh whose
 * results go to the head; any other value is a footer load appended at the tail. processObj1
 * merges results, shows or removes the footer and calls stopRefresh, which failConnect also calls,
 * to reset the busy view, footer spinner and list state.
 */
package com.talviria.mainFrame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.MyListView;
import com.talviria.common.obj.MyListView.OnRefreshListener;
import com.talviria.common.obj.SimpleObj;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.DialogMethods;
import com.talviria.methods.SpMethods;
import com.talviria.methods.UIMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.page.FeedAdapter;
import com.talviria.page.Page;
import com.talviria.page.connect.GetPagesByFollowerJson;
import com.talviria.premium.Premium;
import com.talviria.user.FindFriendsActivity;
import com.talviria.user.UserProfile;

import java.net.MalformedURLException;
import java.util.Iterator;

/**
 * 信息流界面
 * 
 * 
 */
public class FeedsActivity extends Activity implements ProcessData {

	/**
	 * Set in onCreate and not cleared in this class; getInstance returns it.
	 */
	static FeedsActivity instance = null;

	View messageText = null;

	MyListView pageList = null;
	FeedAdapter adapter = null;
	/**
	 * Offset of the next request: 0 for a refresh, the adapter's count for a footer load.
	 */
	int startIndex = 0;
	int length = 20;
	/**
	 * Cap on loaded items: the footer is offered only while at most maxLength - length (280) items
	 * are loaded.
	 */
	int maxLength = 300;
	Connect connect = null;
	View moreView = null;
	View progressView = null;
	/**
	 * True while a footer load runs; another footer click then cancels it instead of starting a
	 * second one.
	 */
	boolean progressing = false;

	View imageZone = null;
	ImageView middleImage = null;

	/**
	 * While true, Back hides the image overlay instead of offering to exit.
	 */
	boolean isShowingImage = false;

	View busyZone = null;

	String currentTagTypeName = null;
	int currentTagType = 0;

	PopupWindow popupWindow = null;
	UserProfile userProfile = null;
	ImageView arrowImage = null;
	ImageButton refreshButton = null;
	ViewGroup busyView = null;

	AQuery aq = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feeds_activity);
		aq = new AQuery(this);
		pageList = (MyListView) findViewById(R.id.pageList);
		imageZone = findViewById(R.id.imageZone);
		middleImage = (ImageView) findViewById(R.id.bigImage);

		busyZone = findViewById(R.id.busy);
		messageText = findViewById(R.id.message);

		refreshButton = (ImageButton) findViewById(R.id.refresh);

		// The same view as busyZone, looked up again as a ViewGroup.
		busyView = (ViewGroup) findViewById(R.id.busy);
		instance = this;

		adapter = new FeedAdapter(this, this);
		currentTagTypeName = SpMethods.getTagTypeName(this);
		currentTagType = SpMethods.getTagType(this);

		aq.id(R.id.findFriends).clicked(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FeedsActivity.this,
						FindFriendsActivity.class);
				FeedsActivity.this.startActivity(intent);
			}
		});

		aq.id(R.id.findFriends2).clicked(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FeedsActivity.this,
						FindFriendsActivity.class);
				FeedsActivity.this.startActivity(intent);
			}
		});

		aq.id(R.id.title).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pageList.setSelection(0);
			}
		});

		refreshButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Puts the list into the same state a pull would, then reloads from the start.
				pageList.setState(MyListView.REFRESHING);
				startIndex = 0;
				morePages(false);
			}
		});

		pageList.setAdapter(adapter);
		// Runs after the adapter is attached, so cached pages show immediately.
		initMagazine();

		pageList.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				startIndex = 0;
				morePages(false);
			}
		});
	}

	// 初始化杂志
	private void initMagazine() {
		SimpleObjs objs = SpMethods.getMagazine(this);

		// With no cached pages the empty-feed message shows and a first load starts at index 0;
		// otherwise cached pages fill the list and no request is made.
		if (objs == null || objs.getObjectCount() <= 0) {
			messageText.setVisibility(View.VISIBLE);
			morePages(false);
		} else {
			Iterator<SimpleObj> it = objs.getList().iterator();
			while (it.hasNext()) {
				adapter.add((Page) it.next());
			}
			messageText.setVisibility(View.GONE);
		}

	}

	@Override
	public void onBackPressed() {
		if (isShowingImage) {
			isShowingImage = false;
			imageZone.setVisibility(View.GONE);
			busyZone.setVisibility(View.GONE);
		} else {
			// The exit dialog gets the parent activity, not this one.
			DialogMethods.showExitDialog(this.getParent());
		}
	}

	public static FeedsActivity getInstance() {
		return instance;
	}

	private void morePages(boolean showProgressDialog) 
	{
		// The busy view takes the refresh button's place until stopRefresh swaps them back.
		busyView.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.INVISIBLE);
		// Only one request runs at a time, so a refresh started during a footer load cancels that
		// load.
		if (connect != null) {
			connect.cancel(true);
		}

		connect = new GetPagesByFollowerJson(this, this);

		// Requests length (20) items starting at startIndex.
		connect.set(startIndex, length);
		connect.setProgressDialog(showProgressDialog);
		connect.execute();
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	private void stopRefresh() {
		refreshButton.setVisibility(View.VISIBLE);
		busyView.setVisibility(View.INVISIBLE);
		// A footer load that failed or brought nothing ends here too.
		progressing = false;
		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}

		// Ends the list's refreshing state whether or not a pull started the load.
		pageList.onRefreshComplete();
	}

	@Override
	public void processObj1(Object obj) {

		// An empty result (null, or a total of 0) only shows a toast; the items and the footer
		// stay as they were.
		if (obj != null && ((SimpleObjs) obj).getObjectCount() > 0) {
			
			if(startIndex==0){

				int newPremiumsCount=0;
				
				SimpleObjs objs=(SimpleObjs)obj;
				
				// Walks the batch from last to first into addAtHead and counts the calls that
				// return true; e.g. 20 received and 3 accepted gives a toast with 3.
				for(int i=objs.getList().size()-1;i>=0;i--){
					if(adapter.addAtHead((Page) objs.getList().get(i))){
						++newPremiumsCount;
					}
				}
				
				if(newPremiumsCount>0){
					Toast.makeText(this, "新增"+newPremiumsCount+"条信息", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "暂无新信息哦", Toast.LENGTH_SHORT).show();
				}
			}else {
				// A footer load appends the batch after the items already shown.
				Iterator<SimpleObj> it = ((SimpleObjs) obj).getList().iterator();
				while (it.hasNext()) {
					adapter.add((Page) it.next());
				}
			}
			messageText.setVisibility(View.GONE);

			// Example with a total of 500: at 260 loaded the footer stays (260 <= 280); at 300 it
			// goes. It also goes once everything up to the total is loaded.
			if (((SimpleObjs) obj).getObjectCount() > adapter.getCount()
					&& (maxLength - length) >= adapter.getCount()) {
				// The footer is inflated once and reused; later batches only hide its spinner.
				if (moreView == null) {
					moreView = LayoutInflater.from(this).inflate(
							R.layout.short_more, null, false);

					progressView = moreView.findViewById(R.id.progress);

					pageList.addFooterView(moreView);

					moreView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!progressing) {
								// The next page starts right after the items already in the
								// adapter.
								startIndex = adapter.getCount();
								progressView.setVisibility(View.VISIBLE);
								// A footer load shows its own spinner, so the top busy view stays
								// hidden.
								busyView.setVisibility(View.INVISIBLE);
								refreshButton.setVisibility(View.VISIBLE);
								progressing = true;
								morePages(false);
							} else {
								// A second click during a load cancels the request and returns the
								// footer to idle.
								if (connect != null) {
									connect.cancel(true);
								}
								progressing = false;
								busyView.setVisibility(View.INVISIBLE);
								refreshButton.setVisibility(View.VISIBLE);
								progressView.setVisibility(View.GONE);
								Toast.makeText(FeedsActivity.this,
										R.string.toast_download_stop,
										Toast.LENGTH_SHORT).show();
							}

						}

					});
				} else {
					// The footer is already attached, so the finished load only hides its spinner
					// and lets the next click start a new load.
					progressing = false;
					progressView.setVisibility(View.GONE);
				}
			} else {
				if (moreView != null) {
					progressing = false;
					// Setting it to null makes a later result that needs the footer inflate a new
					// one.
					pageList.removeFooterView(moreView);
					moreView = null;
				}
			}
		} else {
			Toast.makeText(this, R.string.toast_no_premiums, Toast.LENGTH_SHORT)
					.show();
		}
		
		// Reached on both branches, so the list redraws and the busy and footer states always stop.
		adapter.notifyDataSetChanged();
		stopRefresh();
	}

	@Override
	public void processObj2(Object obj) {

	}

	@Override
	public void processObj3(Object obj) {

	}

	@Override
	public void processObj4(Object obj) {
		try {
			// obj is cast to a Premium; a malformed image URL is only logged.
			UIMethods.popMiddleImage(this, (Premium) obj);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void processObj5(Object obj) {
	}

	@Override
	public void failConnect(Object obj) {
		// The items already shown stay in place; only the loading indicators and list state reset.
		stopRefresh();
	}

}
