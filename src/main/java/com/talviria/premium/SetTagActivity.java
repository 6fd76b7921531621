/*
 * Lists the tags of one TagType, two per row, through SetTagAdapter, which also receives the Event
 * from the launch bundle. onCreate fills the list from the SpMethods cache, then requests the
 * first page with GetTagsByTypeJson. processObj1 merges each page into tags, advances startIndex,
 * lets addFooter show or drop the "more" button, and rebuilds the rows. The flow matches
 * SelectTagActivity; only the adapter, the Event it is given and the tap handling left to that
 * adapter differ.
 */
package com.talviria.premium;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talviria.R;
import com.talviria.common.obj.SimpleObj;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.SpMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.page.Event;
import com.talviria.page.SetTagAdapter;
import com.talviria.premium.connect.GetTagsByTypeJson;
import com.talviria.user.UserProfile;

import java.util.ArrayList;

public class SetTagActivity extends Activity implements ProcessData {

	TagType tagType = null;
	TextView titleText = null;
	SetTagAdapter adapter = null;

	View footer = null;
	Button moreButton = null;

	/**
	 * Offset of the next page, set to the merged list size after each response; length is the page
	 * size of 20.
	 */
	int startIndex = 0;
	int length = 20;

	ListView tagList = null;

	Button allButton = null;

	Button backButton = null;
	/**
	 * Merged tag list from the cache and then from server pages; addFooter compares its object
	 * count with its list size.
	 */
	SimpleObjs tags = null;
	Event event = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_tag_activity);

		titleText = (TextView) findViewById(R.id.title);
		tagList = (ListView) findViewById(R.id.tags);
		backButton = (Button) findViewById(R.id.back);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			tagType = (TagType) bundle.get("tagType");
			// The Event may be null and is passed unchanged to every SetTagAdapter this screen
			// creates.
			event = (Event) bundle.get("event");

		}
		if (tagType != null) {
			// 设置标题
			titleText.setText(tagType.getTagTypeName());

			// 设置listAdapter
			adapter = new SetTagAdapter(this, new ArrayList<TwoTags>(),
					tagType, event);
			tagList.setAdapter(adapter);

			// 从缓存读取数据
			tags = SpMethods.getTags(this, tagType.getTagTypeName(),
					UserProfile.getMyProfile().getCity().getName());

			// get tags from internet
			GetTagsByTypeJson tagJson = new GetTagsByTypeJson(this, this,
					UserProfile.getMyProfile().getCity().getProvinceName(),
					UserProfile.getMyProfile().getCity().getName(),
					tagType.getTagTypeName(), tagType.getType() == TagType.CLASS);
			tagJson.set(startIndex, length);
			// When cached tags exist, they fill the rows first, and the request is set with
			// setProgressDialog(false); otherwise the default is kept.
			if (tags != null) {
				Tag.tags2TwoTags(tags, adapter);
				tagJson.setProgressDialog(false);
			}
			tagJson.execute();

		}

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetTagActivity.this.finish();
			}
		});

	}

	private void addFooter() {

		// More tags remain while the object count exceeds the loaded size. For example, 45 against
		// 20 adds the footer, and 45 against 45 removes it.
		if (tags.getObjectCount() > tags.getList().size()) {

			if (footer == null) {
				footer = LayoutInflater.from(SetTagActivity.this).inflate(
						R.layout.tag_more_short, null, false);
				moreButton = (Button) footer.findViewById(R.id.more);

				moreButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Later pages pass false as the last argument, where the first request
						// passes whether the type is CLASS.
						GetTagsByTypeJson tagJson = new GetTagsByTypeJson(
								SetTagActivity.this, SetTagActivity.this,
								UserProfile.getMyProfile().getCity()
										.getProvinceName(), UserProfile
										.getMyProfile().getCity().getName(),
								tagType.getTagTypeName(), false);
						tagJson.set(startIndex, length);
						tagJson.execute();

					}
				});
				// setAdapter follows addFooterView because older ListView versions accept footers
				// only before an adapter is set. The empty adapter is filled by tags2TwoTags right
				// after addFooter returns.
				adapter = new SetTagAdapter(SetTagActivity.this,
						new ArrayList<TwoTags>(), tagType, event);
				tagList.addFooterView(footer);
				tagList.setAdapter(adapter);
			}

		} else {
			if (footer != null) {
				tagList.removeFooterView(footer);
				footer = null;
			}
		}

		// Gives processObj1 an adapter to fill when onCreate created none because tagType was
		// null.
		if (adapter == null) {
			adapter = new SetTagAdapter(SetTagActivity.this,
					new ArrayList<TwoTags>(), tagType, event);
			tagList.setAdapter(adapter);
		}
	}

	@Override
	public void processObj1(Object obj) {
		if (obj != null) {
			if (tags != null) {
				// A startIndex of 0 means the first server page, which replaces the cached tags;
				// later pages are appended. For example, 20 and then 20 more give 40 items.
				if (startIndex == 0)
					tags = (SimpleObjs) obj;
				else
					for (SimpleObj tag : ((SimpleObjs) obj).getList())
						tags.addObject(tag);
			} else
				tags = (SimpleObjs) obj;

			startIndex = tags.getList().size();

			// addFooter runs before tags2TwoTags because it may replace the adapter that
			// tags2TwoTags fills.
			addFooter();
			Tag.tags2TwoTags(tags, adapter);
		}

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
