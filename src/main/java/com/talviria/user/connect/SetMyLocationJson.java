/*
 * Saves the user's province and city on the server. On success it copies them into the in-memory
 * profile, clears the auto-login preference and notifies the caller through processObj3. On
 * failure it only shows the disconnect toast.
 */
package com.talviria.user.connect;

import android.app.Activity;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.City;
import com.talviria.methods.SpMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.user.UserProfile;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

public class SetMyLocationJson extends Connect {
	ProcessData processData = null;
	String provinceName = null;
	String cityName = null;
	public SetMyLocationJson(Activity activity, ProcessData processData, String provinceName, String cityName) {
		super(activity, "正在设置你的所在地...");
		this.processData=processData;
		this.provinceName=provinceName;
		this.cityName = cityName;
	}
	@Override
	protected Void doInBackground(Void... arg0) {
		myHttpGet.put("provinceName", provinceName);
		myHttpGet.put("cityName", cityName);
		myResult = myHttpGet.doGet(MyURL.SET_MY_LOCATION_JSON());
		try {
			// A JSONException skips this assignment, so connectResult then keeps whatever value it
			// held before.
			connectResult = JsonHandler.readRequest(myResult);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return super.doInBackground(arg0);
	}

	@Override
	protected void onPostExecute(Void result) {
		if(connectResult.isOk()) {
			// The city id is the literal "-1" because the request sends only names and the reply
			// is not read for an id.
			UserProfile.getMyProfile().setCity(new City("-1", cityName, provinceName));
			SpMethods.setAutoLogin(activity, false);
			processData.processObj3(null);
		}else {
			Toast.makeText(activity, R.string.toast_disconnect, Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}
	
}
