/*
 * Adds one tag to the premium of an event and returns it to the calling screen as an activity
 * result. doInBackground sends the tag type and name under the keys tagTypeNames and tagNames,
 * with tagCount 1. The request is scoped to the province and city of the current UserProfile. On
 * success, onPostExecute builds a Tag, puts it with the event ID into an Intent under
 * ResultCode.SELECT_TAG, and finishes the activity.
 */
package com.talviria.premium.connect;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.ResultCode;
import com.talviria.network.MyURL;
import com.talviria.page.Event;
import com.talviria.page.Page;
import com.talviria.premium.Tag;
import com.talviria.user.UserProfile;

public class SetPremiumTagsJson extends Connect {

	Event event = null;
	String tagTypeName = null;
	String tagName = null;

	public SetPremiumTagsJson(Activity activity, Event event, String tagTypeName,
			String tagName) {
		super(activity, "正在修改内容...");
		this.event = event;
		this.tagTypeName = tagTypeName;
		this.tagName = tagName;
	}

	@Override
	protected Void doInBackground(Void... params) {

		// The premium ID is read from the event, so the event and its premium must be non-null
		// before the task runs.
		myHttpGet.put("premiumID", event.getPremium().getID());
		myHttpGet.put("tagTypeNames", tagTypeName);
		myHttpGet.put("tagNames", tagName);
		myHttpGet.put("tagCount", "1");
		// Province and city come from the current UserProfile's city, not from the constructor.
		myHttpGet.put("provinceName", UserProfile.getMyProfile().getCity().getProvinceName());
		myHttpGet.put("cityName", UserProfile.getMyProfile().getCity().getName());

		myResult = myHttpGet.doGet(MyURL.SET_PREMIUM_TAGS_JSON());

		return super.doInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		if (connectResult.isOk()) {
			Toast.makeText(activity, "已添加标签“"+tagName+"”成功", Toast.LENGTH_SHORT).show();
			// Page is flagged for update before the result is set and the activity finishes.
			Page.setNeedUpdate(true);
			// brand tags are flagged as such in the returned tag
			if(tagTypeName.equals("品牌")){
				Intent intent = new Intent();
				// The new Tag carries the ID "-1" and a 0 in the next argument; the final boolean
				// is true only when tagTypeName equals the literal compared above.
				intent.putExtra("tag", new Tag("-1", 0, tagTypeName, tagName, true));
				intent.putExtra("eventID", event.getID());
				activity.setResult(ResultCode.SELECT_TAG,intent);
				activity.finish();

			}else {
				Intent intent = new Intent();
				// This branch builds the same result as the other one, except that the final flag
				// is false.
				intent.putExtra("tag", new Tag("-1", 0, tagTypeName, tagName, false));
				intent.putExtra("eventID", event.getID());
				activity.setResult(ResultCode.SELECT_TAG,intent);
				activity.finish();
			}
		} else {
			// On failure, no result is set and the activity stays open.
			Toast.makeText(activity, R.string.toast_disconnect, Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}
}
