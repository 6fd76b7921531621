/*
 * Fetches one page of user profiles for a city in a background GET. Paging comes from the
 * inherited startIndex and length, and the location from the City's province and city names. On
 * success the parsed list goes to processObj1, and the first page's raw JSON is also saved through
 * SpMethods.
 */
package com.talviria.user.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.City;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.SpMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.user.UserProfile;
import com.talviria.utils.JsonHandler;

import java.util.ArrayList;

import org.json.JSONException;

public class GetBigGunsByCityJson extends Connect {

	ArrayList<UserProfile> userProfiles = null;
	ProcessData processData = null;
	City city = null;
	
	SimpleObjs bigGuns = null;

	public GetBigGunsByCityJson(Activity activity, ProcessData processData, City city) {
		super(activity, "正在查找同城达人...");
		this.processData = processData;
		this.city = city;
	}

	protected Void doInBackground(Void... arg0) {

		myHttpGet.put("startIndex", String.valueOf(startIndex));
		myHttpGet.put("length", String.valueOf(length));
		myHttpGet.put("provinceName", city.getProvinceName());
		myHttpGet.put("cityName", city.getName());
		
		myResult = myHttpGet.doGet(MyURL.GET_BIG_GUNS_BY_CITY_JSON());

		try {
			// If parsing throws, bigGuns stays null, and processObj1 is then handed null when
			// connectResult reports success.
			bigGuns = JsonHandler.readUserProfiles(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return super.doInBackground(arg0);
	}

	protected void onPostExecute(Void result) {

		if (connectResult.isOk()) {
			processData.processObj1(bigGuns);
			
			// Only the page starting at index 0 is cached, so later pages never replace it. For
			// example, startIndex 0 saves myResult and startIndex 20 does not.
			if (startIndex == 0) {
				SpMethods.setBigGuns(activity, myResult);
			}
		} else {
			Toast.makeText(activity, R.string.toast_disconnect, Toast.LENGTH_SHORT).show();
		}

		super.onPostExecute(result);
	}
}
