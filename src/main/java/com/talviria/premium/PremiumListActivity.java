/*
 * Shows a paged list of premiums in one of several modes: wanted, search, a user's own, one tag,
 * nearby, a tag class, or a widening ring around a tag's location. setValue resets paging and
 * installs a fresh PremiumAdapter; morePremiums then builds the Connect request for the current
 * type and runs it. Results arrive in processObj1, which adds items, shows or removes the "more"
 * footer and sets noDataAvailable. Tag clicks in the adapter come back through processObj2, and
 * context menu choices read the adapter's static tag and tagType in onMenuItemSelected; both
 * restart the list in a new mode.
 */
package com.talviria.premium;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.Geo;
import com.talviria.common.obj.SimpleObj;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.UIMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.premium.connect.GetNearbyPremiumsJson;
import com.talviria.premium.connect.GetPremiumsByTagJson;
import com.talviria.premium.connect.GetPremiumsByTagTypeJson;
import com.talviria.premium.connect.GetPremiumsByUserIDJson;
import com.talviria.premium.connect.SearchPremiumsJson;
import com.talviria.system.SystemSetting;
import com.talviria.user.UserProfile;
import com.talviria.utils.NetworkLocation;

import java.net.MalformedURLException;
import java.util.ArrayList;

public class PremiumListActivity extends Activity implements ProcessData {
	TextView titleText = null;
	Button backButton = null;
	/**
	 * Mode selector; it stays SUBCLASS when the intent has no extras.
	 */
	int type = TagType.SUBCLASS;
	// type 9 愿望
	// type 6 标签
	// type 11 搜索
	// type 3 个人
	// type 1 附近
	// type 4 标签类别
	PremiumAdapter adapter = null;
	ListView premiumList = null;
	Connect connect = null;
	/**
	 * startIndex is the offset of the next page to request, and length is the page size.
	 */
	int startIndex = 0, length = 20;
	View moreView = null;
	View progressView = null;
	boolean progressing = false;
	Tag tag = null;
	String tagTypeName = null;
	UserProfile userProfile = null;
	String keyword = null;
	/**
	 * Step by which the radar ring grows, in the radius unit that GetNearbyPremiumsJson takes. The
	 * query radius is inRadius plus this value.
	 */
	final int radarRange = 500;
	int inRadius = 0;
	boolean noDataAvailable = false;
	/**
	 * Number of items loaded from smaller rings. It is subtracted from the adapter count so that
	 * totals and offsets refer only to the current query.
	 */
	int inRadiusPremiumCount = 0;
	AQuery aq = null;
	Geo geo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.premium_list_by_tag_activity);
		this.titleText = (TextView) findViewById(R.id.title);
		this.backButton = (Button) findViewById(R.id.back);
		this.premiumList = (ListView) findViewById(R.id.premiums);
		aq = new AQuery(this);
		Bundle bundle = this.getIntent().getExtras();
		// SUBCLASS and RADAR_PREMIUM read tag, CLASS reads tagTypeName, MY_PREMIUM reads
		// userProfile, SEARCH_PREMIUM reads keyword and NEARBY reads geo, so the starting intent
		// must supply the extra its mode needs.
		if (bundle != null) {
			this.type = bundle.getInt("tagType");
			this.tag = (Tag) bundle.get("tag");
			this.tagTypeName = bundle.getString("tagTypeName");
			this.userProfile = (UserProfile) bundle.get("userProfile");
			this.keyword = bundle.getString("keyword");
			this.geo = (Geo) bundle.get("geo");
		}
		setValue(this.type);
		this.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PremiumListActivity.this.finish();
			}
		});
		this.premiumList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Reacts only when scrolling stops with the last row in view; that row is the
				// footer when one is present. Only radar mode responds.
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
						&& (view.getLastVisiblePosition() == view.getCount() - 1)) {
					if ((PremiumListActivity.this.type == TagType.RADAR_PREMIUM)) {
						checkRadar();
					}
				}
			}
		});
	}

	/**
	 * Besides setting the title, this resets paging and ring state and replaces the adapter with
	 * an empty one, so rows from the previous mode disappear. It then loads the first page with a
	 * progress dialog.
	 */
	private void setValue(int type) {
		switch (type) {
		case TagType.WANT_PREMIUM:
			this.titleText.setText("想去的");
			break;
		case TagType.SEARCH_PREMIUM:
			this.titleText.setText("搜索:"+keyword);
			break;
		case TagType.MY_PREMIUM:
			this.titleText.setText("日志");
			break;
		case TagType.SUBCLASS:
			this.titleText.setText(this.tag.getName());
			break;
		case TagType.NEARBY:
			this.titleText.setText("附近");
			break;
		case TagType.CLASS:
			this.titleText.setText(this.tagTypeName);
			break;
		case TagType.RADAR_PREMIUM:
			this.titleText.setText(this.tag.getName() + "周边");
		}
		this.startIndex = 0;
		inRadiusPremiumCount = 0;
		inRadius = 0;
		noDataAvailable = false;
		this.adapter = new PremiumAdapter(this, this, new ArrayList<Premium>());
		// Written into the adapter's static geo, which is used for every row's distance.
		this.adapter.setLocation(NetworkLocation.getGeo());
		this.premiumList.setAdapter(this.adapter);
		morePremiums(true);
	}

	private void morePremiums(boolean showProgressDialog) {
		// Cancels any request still running before a new one replaces it.
		if (connect != null) {
			connect.cancel(true);
		}
		switch (this.type) {
		case TagType.MY_PREMIUM:
			connect = new GetPremiumsByUserIDJson(this, this,
					this.userProfile.getID());
			break;
		case TagType.SUBCLASS:
			connect = new GetPremiumsByTagJson(this, this, tag.getTagTypeName(),
					tag.getTagName(), UserProfile.getMyProfile().getCity()
							.getProvinceName(), UserProfile.getMyProfile()
							.getCity().getName());
			break;
		case TagType.NEARBY:
			// NEARBY builds a request only when a geo extra was given.
			if(geo!=null){
			connect = new GetNearbyPremiumsJson(this, this,UserProfile.getMyProfile().getCity()
					.getProvinceName(), UserProfile.getMyProfile().getCity().getName(), geo
					.getLatitude(), geo.getLongitude(), SystemSetting.getNearbyRadius());
			}
			break;
		case TagType.RADAR_PREMIUM:
			// The ring around the tag's place widens by radarRange each time checkRadar is accepted.
			connect = new GetNearbyPremiumsJson(this, this, UserProfile.getMyProfile().getCity()
					.getProvinceName(), UserProfile.getMyProfile().getCity().getName(), tag
					.getGeo().getLatitude(), tag.getGeo().getLongitude(), inRadius + radarRange);
			break;
		case TagType.CLASS:
			connect = new GetPremiumsByTagTypeJson(this, this, this.tagTypeName,
					true, UserProfile.getMyProfile().getCity()
							.getProvinceName(), UserProfile.getMyProfile()
							.getCity().getName());
			break;
		case TagType.SEARCH_PREMIUM:
			connect = new SearchPremiumsJson(this, this,
					UserProfile.getMyProfile().getCity().getProvinceName(),
					UserProfile.getMyProfile().getCity().getName(), keyword);
			break;
		}
		if (connect != null) {
			connect.set(startIndex, length);
			connect.setProgressDialog(showProgressDialog);
			connect.execute();
		}
	}

	/**
	 * Prompts only after a query came back exhausted. Accepting widens the ring and restarts
	 * paging at 0. Example: 12 items found within 500 lead to inRadius 500, inRadiusPremiumCount
	 * 12 and a next query radius of 1000.
	 */
	private void checkRadar() {
		if (noDataAvailable == true) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("周边"+(inRadius+radarRange)+"米内已没有信息了，需要查找更远一点的吗？");
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.button_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							noDataAvailable = false;
							inRadius += radarRange;
							inRadiusPremiumCount = adapter.getCount();
							startIndex = 0;
							morePremiums(true);
						}
					});
			builder.setNegativeButton(R.string.button_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
			builder.show();
		}
	}

	/**
	 * Group 1 switches to the class chosen through ClassTagClickListener. Group 2 items 0 and 2,
	 * built by TagCreateContextMenuListener, show the clicked tag's list or its surroundings.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		Tag clickedTag = null;
		switch (item.getGroupId()) {
		case 1:
			this.type = TagType.CLASS;
			this.tagTypeName = PremiumAdapter.getTagType().getName();
			setValue(this.type);
			break;
		case 2:
			clickedTag = PremiumAdapter.getTag();
			if (item.getItemId() == 0) {
				tag = clickedTag;
				type = TagType.SUBCLASS;
				setValue(this.type);
			}else if (item.getItemId() == 2){
				tag = clickedTag;
				type = TagType.RADAR_PREMIUM;
				setValue(this.type);
			}
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void processObj1(Object obj) {
		if (obj != null) {
			// adapter.add skips IDs already present, so items from an inner ring that appear again
			// are not duplicated.
			for (SimpleObj simpleObj : ((SimpleObjs) obj).getList()) {
				this.adapter.add((Premium) simpleObj);
			}
			// Example: in the 1000 ring with 12 inner items, a total of 30 and a page of 20 new
			// items gives 32-12=20, which is less than 30, so the footer stays and the next page
			// starts at 20. Once 42 items are loaded, the footer is removed and noDataAvailable is
			// set.
			if (((SimpleObjs) obj).getObjectCount() > this.adapter.getCount()
					- inRadiusPremiumCount) {
				if (this.moreView == null) {
					this.moreView = LayoutInflater.from(this).inflate(
							R.layout.short_more, null, false);
					this.progressView = this.moreView
							.findViewById(R.id.progress);
					this.premiumList.addFooterView(this.moreView);
					// setAdapter is called again after addFooterView so that the list shows the
					// new footer.
					this.premiumList.setAdapter(this.adapter);
					this.moreView
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The footer toggles. When idle it loads the next page without
									// a dialog. While loading it cancels the request, hides the
									// spinner and shows a toast.
									if (!PremiumListActivity.this.progressing) {
										PremiumListActivity.this.startIndex = PremiumListActivity.this.adapter
												.getCount() - inRadiusPremiumCount;
										PremiumListActivity.this.progressView
												.setVisibility(View.VISIBLE);
										PremiumListActivity.this.progressing = true;
										PremiumListActivity.this
												.morePremiums(false);
									} else {
										if (PremiumListActivity.this.connect != null) {
											PremiumListActivity.this.connect
													.cancel(true);
										}
										PremiumListActivity.this.progressing = false;
										PremiumListActivity.this.progressView
												.setVisibility(View.GONE);
										Toast.makeText(
												PremiumListActivity.this,
												R.string.toast_download_stop,
												Toast.LENGTH_SHORT).show();
									}
								}
							});
				} else {
					this.progressView.setVisibility(View.GONE);
				}
				noDataAvailable = false;
			} else {
				if (this.moreView != null) {
					this.premiumList.removeFooterView(this.moreView);
					this.moreView = null;
				}
				this.premiumList.setAdapter(this.adapter);
				noDataAvailable = true;
			}
			this.progressing = false;
			// The message view shows when the list is empty or the result was null.
			if (adapter.getCount() == 0) {
				aq.id(R.id.message).visible();
			} else {
				aq.id(R.id.message).gone();
			}
		}else{
			aq.id(R.id.message).visible();
		}
	}

	/**
	 * Reached from the adapter's TagClickListener, and restarts the list in tag mode for the
	 * clicked tag.
	 */
	@Override
	public void processObj2(Object obj) {
		this.tag = ((Tag) obj);
		this.type = TagType.SUBCLASS;
		setValue(this.type);
	}

	@Override
	public void processObj3(Object obj) {
	}

	/**
	 * Reached from the adapter's image click; obj is the Premium stored on the image. A malformed
	 * URL is only printed.
	 */
	@Override
	public void processObj4(Object obj) {
		try {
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
	}
}
