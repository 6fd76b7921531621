/*
 * Shows the tags of one TagType for the profile's city so the user can pick one; the picking
 * itself is handled by SelectTagAdapter. Tags cached by SpMethods for that type and city appear at
 * once, and GetTagsByTypeJson then fetches the tags and delivers them to processObj1. The skip
 * button returns SKIP with no data, while the back button closes the screen without setting a
 * result.
 */
package com.talviria.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.talviria.R;
import com.talviria.common.obj.ResultCode;
import com.talviria.common.obj.SimpleObj;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.SpMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.premium.SelectTagAdapter;
import com.talviria.premium.Tag;
import com.talviria.premium.TagType;
import com.talviria.premium.connect.GetTagsByTypeJson;
import com.talviria.user.UserProfile;

import java.util.ArrayList;

public class AddTagActivity extends Activity implements ProcessData {

	AQuery aq = null;
	TagType tagType = null;
	SelectTagAdapter adapter = null;
	SimpleObjs tags = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_tag_activity);

		aq = new AQuery(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			tagType = (TagType) bundle.get("tagType");
			aq.id(R.id.title).text("选择" + tagType.getTagTypeName());

			adapter = new SelectTagAdapter(this, new ArrayList<>(), tagType);
			aq.id(R.id.tags).adapter(adapter);

			tags = SpMethods.getTags(this, tagType.getTagTypeName(),
					UserProfile.getMyProfile().getCity().getName());

			GetTagsByTypeJson getTagsByTypeJson = new GetTagsByTypeJson(this,
					this, UserProfile.getMyProfile().getCity()
							.getProvinceName(), UserProfile.getMyProfile()
							.getCity().getName(), tagType.getTagTypeName(),
					tagType.getType() == TagType.CLASS);
			getTagsByTypeJson.set(0, 40);

			// While cached tags are on screen, the request runs without its progress dialog.
			if (tags != null) {
				Tag.tags2TwoTags(tags, adapter);
				getTagsByTypeJson.setProgressDialog(false);
			}

			getTagsByTypeJson.execute();

		}

		aq.id(R.id.back).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		aq.id(R.id.skip).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(ResultCode.SKIP, null);
				finish();
			}
		});

	}

	/**
	 * When cached tags were shown (the adapter is not empty), the fetched list is ignored and the
	 * cache is drawn again. When a cache existed but produced no rows, the fetched tags are
	 * appended to it. With no cache, the fetched list is used as it is.
	 */
	@Override
	public void processObj1(Object obj) {
		if (obj != null) {

			if (tags != null) {
				if (adapter.getCount() == 0) {
					for (SimpleObj tag : ((SimpleObjs) obj).getList()) {
						tags.addObject(tag);
					}
				}
			} else {
				tags = (SimpleObjs) obj;
			}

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
