/*
 * Fetches tags for several tag types in turn and merges them into one SimpleObjs for the caller.
 * doInBackground sends one GET per name in tagTypeNames, and each request carries the current
 * user's session ID, the inherited paging fields and the shared province and city. Parsed pages
 * collect in objList and are then flattened in request order. onPostExecute passes the merged list
 * to processObj1, or calls failConnect when a first page fails.
 */
package com.talviria.premium.connect;

import android.app.Activity;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.SimpleObj;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.user.UserProfile;
import com.talviria.utils.JsonHandler;

import java.util.ArrayList;

import org.json.JSONException;

public class GetTagsByTypesJson extends Connect {
	ProcessData processData = null;
	SimpleObjs objs = null;
	String provinceName = null;
	String cityName = null;
	ArrayList<String> tagTypeNames = null;

	public GetTagsByTypesJson(Activity activity, ProcessData processData, String provinceName, String cityName,
			ArrayList<String> tagTypeNames) {
		super(activity, R.string.connect_downloading_tags);
		this.processData = processData;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.tagTypeNames = tagTypeNames;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ArrayList<SimpleObjs> objList = new ArrayList<SimpleObjs>();
		for (String tagTypeName : tagTypeNames) {
			// Cleared on each pass so the previous tag type's parameters do not carry over; every
			// request is rebuilt from scratch.
			myHttpGet.clear();
			myHttpGet.put("sessionID", UserProfile.getMyProfile().getSessionID());
			myHttpGet.put("startIndex", String.valueOf(startIndex));
			myHttpGet.put("length", String.valueOf(length));
			myHttpGet.put("provinceName", provinceName);
			myHttpGet.put("cityName", cityName);
			myHttpGet.put("tagTypeName", tagTypeName);
			myResult = myHttpGet.doGet(MyURL.GET_TAGS_BY_TYPE_JSON());
			try {
				objs = JsonHandler.readTags(myResult);
				// A reply that fails to parse is skipped rather than added, so one bad type leaves
				// the others intact; myResult ends up holding only the last reply.
				objList.add(objs);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The merged result starts as a fresh SimpleObjs; if type A returns 3 tags and type B
		// returns 2, it ends with 5 entries, A's first, and the count below is set to 5.
		objs = new SimpleObjs(0);
		for (SimpleObjs tempObjs : objList) {
			for (SimpleObj obj : tempObjs.getList()) {
				objs.addObject(obj);
			}
		}
		// The count is taken from the merged list itself, not summed from the per-type replies.
		objs.setObjectCount(objs.getList().size());
		return super.doInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		if (connectResult.isOk()) {
			processData.processObj1(objs);
		} else if (startIndex == 0) {
			processData.failConnect(null);
		}
		super.onPostExecute(result);
	}
}
