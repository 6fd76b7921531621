/*
 * Lists Place objects in the place_short layout, filling the placeName view with each place's
 * toString, which is its name.
 */
package com.talviria.newfolder;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.talviria.R;
import com.talviria.common.obj.Place;

/**
 * 省份、城市列表，每行显示地点的名称
 */
public class PlaceAdapter extends ArrayAdapter<Place> {

	public PlaceAdapter(Activity activity) {
		super(activity, R.layout.place_short, R.id.placeName);
	}

}
