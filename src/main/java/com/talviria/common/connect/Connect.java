/*
 * Adds a progress dialog and result handling to BaseConnect. onPreExecute shows an indeterminate
 * dialog whose dismissal cancels the task, and doInBackground parses myResult into a
 * ConnectResult. onPostExecute closes the dialog, starts a new login on a session error when a
 * profile exists, and shows a toast on a disconnect. setProgressDialog and setCancelable take
 * effect only if called before execute.
 */
package com.talviria.common.connect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.obj.ConnectResult;
import com.talviria.common.obj.ErrCode;
import com.talviria.methods.SpMethods;
import com.talviria.system.SystemSetting;
import com.talviria.user.UserProfile;
import com.talviria.user.connect.UserLoginJson;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

public class Connect extends BaseConnect{
	
	protected ProgressDialog dialog = null;
	protected String message = "";
	protected boolean isShown = true;
	protected ConnectResult connectResult = null;
	protected boolean isCancelable = true;
	protected Activity activity = null;
	
	/**
	 * The message resource is resolved at once, so activity must not be null here.
	 */
	public Connect(Activity activity, int resId)
	{
		
		this.activity = activity;
		this.message = activity.getString(resId);
		
	}
	
	public Connect(Activity activity, String message)
	{
		
		this.activity = activity;
		this.message = message;
		
	}
	
	public void setProgressDialog(boolean isShown)
	{
		
		this.isShown = isShown;
		
	}
	
	public void setCancelable(boolean isCancelable)
	{
		
		this.isCancelable = isCancelable;
		
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		
		// Any parse failure becomes a failed result with DISCONNECT, which makes onPostExecute
		// show the disconnect toast.
		try {
			
			connectResult = JsonHandler.readRequest(myResult);
			
		} catch (JSONException e) {
			
			connectResult = new ConnectResult(false, ErrCode.DISCONNECT);
			e.printStackTrace();
			
		}
		
		return null;
		
	}
	
	@Override
	protected void onPostExecute(Void result) {
		
		// With isShown false, onPreExecute built no dialog, so there is nothing to dismiss.
		if (isShown){
	
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			
		}
		
		if (connectResult != null){
			
			// Code "102" starts a new login with the stored email and password. Without a
			// profile (a visitor, or an account still without a user name) there is none to renew.
			if (connectResult.getErrCode().equals(ErrCode.SESSION_ERROR) && UserProfile.getMyProfile() != null){
			
				// Log in again with the stored credentials
				UserLoginJson userLoginJson = new UserLoginJson(activity,
						UserProfile.getMyProfile().getEmail(),
						SpMethods.getPassword(activity), 
						SystemSetting.SOFTWARE_VERSION);
			
				userLoginJson.execute();

			}
			else if (connectResult.getErrCode().equals(ErrCode.DISCONNECT)){
				
				Toast.makeText(activity, R.string.toast_disconnect, Toast.LENGTH_SHORT).show();
				
			}
			
		}
		
		// Other error codes and successful results get no handling here; subclasses that override
		// this method find connectResult already set.
		super.onPostExecute(result);
		
	}
	
	@Override
	protected void onPreExecute() {
		
		if (isShown){
		
			if (activity != null)
			{
				dialog = new ProgressDialog(activity);
				dialog.setIndeterminate(true);
				dialog.setMessage(message);
				
				// A non-cancelable dialog ignores the back key, so the user cannot stop the
				// request through it.
				if (isCancelable)
					dialog.setCancelable(true);
				else
					dialog.setCancelable(false);
				
				// Dismissing the dialog cancels the request
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						
						// cancel(true) may interrupt the background thread, and AsyncTask then
						// runs onCancelled instead of onPostExecute.
						Connect.this.cancel(true);
						
					}
					
				});
				
				dialog.show();
			}
			
		}
		
		super.onPreExecute();
		
	}
		
}
