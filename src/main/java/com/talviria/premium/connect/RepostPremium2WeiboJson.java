/*
 * Publishes a new Weibo post that carries the premium's original image by URL, the user's text and
 * the premium's location. A parsed WeiboStatus counts as success. The status field links the two
 * phases: doInBackground fills it, and onPostExecute uses it to choose the toast and whether to
 * finish the activity.
 */
package com.talviria.premium.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.Geo;
import com.talviria.premium.Premium;
import com.talviria.utils.JsonHandler;
import com.talviria.weibo.WeiboMethods;
import com.talviria.weibo.WeiboStatus;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

import org.json.JSONException;

public class RepostPremium2WeiboJson extends Connect {
	Premium premium = null;
	String content = null;
	WeiboStatus status = null;

	public RepostPremium2WeiboJson(Activity activity, Premium premium, String content) {
		super(activity, R.string.connect_repost);
		this.premium = premium;
		this.content = content;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Geo geo = premium.getGeo();

			// A premium without a Geo sends coordinates 0.0 and 0.0 as the strings "0.0"; a
			// latitude of 31.2 becomes the parameter "31.2".
			myResult = WeiboMethods.uploadWithUrl(activity, Weibo.getInstance(), Weibo.getAppKey(),
					premium.getOriginalImageUrl(), content, String.valueOf(geo == null ? 0.0 : geo.getLatitude()),
					String.valueOf(geo == null ? 0.0 : geo.getLongitude()));
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		try {
			// Any failure, whether the upload throwing or the JSON failing to parse, leaves status
			// null and leads to the failure toast.
			status = JsonHandler.readWeiboStatus(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns without calling super.doInBackground, so only status, not connectResult, decides
		// success for this Weibo reply.
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (status != null) {
			Toast.makeText(activity, R.string.toast_repost_succeed, Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			Toast.makeText(activity, R.string.toast_repost_fail, Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}
}
