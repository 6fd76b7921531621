/*
 * Lets the user pick a place name, either typed or chosen from a stored list of recent names, and
 * optionally attach up to three tags before returning them to the caller. When the profile's city
 * name equals a fixed literal, choosing a name starts a chain of AddTagActivity screens: a class
 * tag first, then a taste tag and a mood tag only when the class tag has one particular name. In
 * any other city the name is returned at once. Every path ends in finishAddTags.
 */
package com.talviria.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.obj.ResultCode;
import com.talviria.methods.SpMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.premium.Tag;
import com.talviria.premium.TagType;
import com.talviria.user.UserProfile;
import com.talviria.utils.BrandInputWatcher;

import java.util.ArrayList;

public class AddBrandTagActivity extends Activity implements ProcessData {

	Button nextButton = null;
	Button previewButton = null;
	ListView brandTagList = null;
	AddBrandTagAdapter adapter = null;
	String pageName = null;
	LayoutInflater inflater = null;
	EditText brandEdit = null;
	BrandInputWatcher watcher = null;
	TextView hintText = null;
	/**
	 * Recent names loaded from SpMethods; finishAddTags reorders and saves this same list.
	 */
	ArrayList<String> tagNames = null;

	/**
	 * Filled in by onActivityResult as the chain goes on; any that are still null are left out of
	 * the result.
	 */
	Tag classTag = null;
	Tag tasteTag = null;
	Tag moodTag = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_brand_tag_activity);

		inflater = LayoutInflater.from(this);

		nextButton = (Button) findViewById(R.id.next);
		previewButton = (Button) findViewById(R.id.preview);
		brandTagList = (ListView) findViewById(R.id.brandTags);
		brandEdit = (EditText) findViewById(R.id.brand);
		hintText = (TextView) findViewById(R.id.hint);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		watcher = new BrandInputWatcher(brandEdit, 20, hintText, this);
		brandEdit.addTextChangedListener(watcher);

		adapter = new AddBrandTagAdapter(this);

		tagNames = SpMethods.getMyBrandTags(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// 设置初始页面名称
			brandEdit.setText(bundle.getString("pageName"));
			// 设置初始页面名称时默认选择名称
			hintText.setVisibility(View.GONE);
			brandEdit.setSelection(0, bundle.getString("pageName").length());
		}

		for (String tagName : tagNames) {
			adapter.add(tagName);
		}

		brandTagList.setAdapter(adapter);

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty box shows a toast and keeps this screen open; any other text becomes
				// pageName.
				if (!brandEdit.getText().toString().equals("")) {

					pageName = brandEdit.getText().toString();
					if (UserProfile.getMyProfile().getCity().getName()
							.equals("广州")) {
						// Starts the chain with the class tag type; the answer comes back in
						// onActivityResult under request code 1.
						TagType tagType = new TagType("0", "类别", 6, 0);
						Intent intent = new Intent(AddBrandTagActivity.this,
								AddTagActivity.class);
						intent.putExtra("tagType", tagType);
						startActivityForResult(intent, 1);
					} else {
						finishAddTags(pageName);
					}
				} else {

					Toast.makeText(AddBrandTagActivity.this, "请先输入所在地方",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		previewButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		brandTagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// A tapped recent name becomes pageName, but the box text is left unchanged, and
				// that text is what finishAddTags stores as recent.
				pageName = adapter.getItem(position);

				if (UserProfile.getMyProfile().getCity().getName().equals("广州")) {
					TagType tagType = new TagType("0", "类别", 6, 0);
					Intent intent = new Intent(AddBrandTagActivity.this,
							AddTagActivity.class);
					intent.putExtra("tagType", tagType);
					startActivityForResult(intent, 1);
				} else {
					finishAddTags(pageName);
				}
			}
		});
	}

	private void finishAddTags(String pageName) {
		Intent intent = new Intent();
		intent.putExtra("pageName", pageName);

		if (classTag != null) {
			intent.putExtra("classTag", classTag);
		}
		if (tasteTag != null) {
			intent.putExtra("tasteTag", tasteTag);
		}
		if (moodTag != null) {
			intent.putExtra("moodTag", moodTag);
		}

		setResult(ResultCode.ADD_BRAND_TAG, intent);

		// The recent list is updated from the box text, not from the pageName argument; an empty
		// box leaves the stored list untouched.
		String typedName = brandEdit.getText().toString();

		if (!typedName.equals("")) {
			boolean isExist = false;

			// Moves the name to the front without duplicating it: with [A, B, C] and B typed, the
			// list becomes [A, C] and then [B, A, C]; a new name D gives [D, A, B, C].
			for (String frequentBrandName : tagNames) {
				if (typedName.equals(frequentBrandName)) {
					isExist = true;

				}
			}

			if (isExist) {

				tagNames.remove(typedName);
			}

			tagNames.add(0, typedName);

			SpMethods.setMyBrandTags(AddBrandTagActivity.this, tagNames);
		}

		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A selected tag is only handled while the city check still holds, and a SKIP from any
		// step returns with the tags chosen so far. Any other result code leaves this screen open.
		if (resultCode == ResultCode.SELECT_TAG
				&& UserProfile.getMyProfile().getCity().getName().equals("广州")) {

			Tag tag = (Tag) data.getExtras().get("tag");
			// 根据tag类型来定下一个tag类型
			tag.setKind(false);

			if (tag.getTagTypeName().equals("类别")) {

				classTag = tag;
				// Only this class tag name goes on to the taste step; every other class tag ends
				// the chain.
				if (classTag.getTagName().equals("美食")) {
					TagType tagType = new TagType("0", "口味", 6, 0);
					Intent intent = new Intent(this, AddTagActivity.class);
					intent.putExtra("tagType", tagType);
					this.startActivityForResult(intent, 1);
				} else {
					finishAddTags(pageName);
				}

			} else if (tag.getTagTypeName().equals("口味")) {
				tasteTag = tag;

				// A taste tag always leads on to the mood step, and the mood tag ends the chain.
				TagType tagType = new TagType("0", "氛围", 6, 0);
				Intent intent = new Intent(this, AddTagActivity.class);
				intent.putExtra("tagType", tagType);
				this.startActivityForResult(intent, 1);
			} else if (tag.getTagTypeName().equals("氛围")) {
				moodTag = tag;

				finishAddTags(pageName);
			}

		} else if (resultCode == ResultCode.SKIP) {
			finishAddTags(pageName);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void processObj1(Object obj) {
		// Replaces the shown names with a new list of strings; a null object leaves the list as it
		// is, and the stored recent list is not changed.
		if (obj != null) {
			ArrayList<String> list = (ArrayList<String>) obj;
			adapter.clear();
			for (String name : list) {
				adapter.add(name);
			}

			adapter.notifyDataSetChanged();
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
