/*
 * Shows plain strings one per row in the simple_line layout, writing each into the brandTagName
 * view.
 */
package com.talviria.page;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.talviria.R;

/**
 * 最近用过或联想到的专辑（品牌）名称列表
 */
public class AddBrandTagAdapter extends ArrayAdapter<String> {

	public AddBrandTagAdapter(Activity activity) {
		super(activity, R.layout.simple_line, R.id.brandTagName);
	}

}
