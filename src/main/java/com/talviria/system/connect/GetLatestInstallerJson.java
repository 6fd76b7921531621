/*
 * Asks the server for the newest installer and parses the JSON reply into an InstallerInfo on the
 * background thread. Back on the UI thread, it compares that version with
 * SystemSetting.versionName. If they differ, a dialog shows the size and description and offers to
 * open the download link or postpone. With setToast(true), a toast reports that the app is already
 * the latest.
 */
package com.talviria.system.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.methods.SpMethods;
import com.talviria.network.MyURL;
import com.talviria.system.InstallerInfo;
import com.talviria.system.SystemSetting;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

public class GetLatestInstallerJson extends Connect {

	/**
	 * Stays null when the reply cannot be parsed, which sends onPostExecute to its else branch.
	 */
	InstallerInfo installer = null;
	boolean showToast = false;

	public GetLatestInstallerJson(Activity activity) {
		super(activity,R.string.connect_checking_version);
	}

	public void setToast(boolean showToast) {
		this.showToast = showToast;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// Clears parameters left in the inherited request before adding the fixed phone type and
		// model values.
		myHttpGet.clear();
		myHttpGet.put("phoneTypeID", "1");
		myHttpGet.put("modelNumber", "2.1");

		myResult = myHttpGet.doGet(MyURL.GET_LATEST_INSTALLER_JSON());

		try {
			installer = JsonHandler.readInstallerInfo(myResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Any remaining background work is left to Connect.
		return super.doInBackground(arg0);
	}

	@Override
	protected void onPostExecute(Void result) {
		if (installer != null) {
			if (!installer.getVersionNumber().equals(SystemSetting.versionName)) {
				String fileSize;
				// Integer division truncates: 2500000 gives "2M" and 800000 gives "800K". Exactly
				// 1000000 fails the strict test and gives "1000K".
				if(installer.getSize()>1000000){
					fileSize = (installer.getSize()/1000000)+"M";
				}else{
					fileSize = (installer.getSize()/1000)+"K";
				}
				
				Dialog dialog = new AlertDialog.Builder(activity)
						.setTitle(activity.getString(R.string.catch_new_version_found)+"(共"+fileSize+")")
						.setMessage(installer.getDescription())
						.setPositiveButton(R.string.button_update_now,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The URL is turned into a Uri, and ACTION_VIEW hands it
										// to whatever app on the device opens such links.
										final Uri uri = Uri.parse(installer
												.getInstallerUrl().toString());
										Intent it = new Intent(
												Intent.ACTION_VIEW, uri);
										activity.startActivity(it);
									}
								})
						.setNegativeButton(R.string.button_update_next_time,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Only "next time" records the check time; "update now"
										// and dismissing the dialog do not.
										SpMethods.setCheckUpdateTime(activity);
									}
								}).create();

				dialog.show();
			} else {
				if(showToast){
					Toast.makeText(activity, R.string.toast_is_the_latest, Toast.LENGTH_LONG).show();
				}
			}

		} else {
			// No installer was parsed. The toast appears only if the connection itself succeeded,
			// so a network failure shows no "latest" message.
			if(showToast && connectResult.isOk()){
				Toast.makeText(activity, R.string.toast_is_the_latest, Toast.LENGTH_LONG).show();
			}
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
