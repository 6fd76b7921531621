/*
 * Lets the user sign out of the stored account and pick the radius used for nearby searches. Both
 * actions go through dialogs built in onCreate. The account dialog clears stored login data only
 * on confirm, and the radius list maps the chosen row to metres. A chosen radius is written both
 * through SpMethods and into SystemSetting, which is where the button label here and
 * SquareActivity's nearby label read it from.
 */
package com.talviria.mainFrame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.methods.SpMethods;
import com.talviria.system.SystemSetting;

public class SettingActivity extends Activity {
	
	Button changeAccountButton = null;
	SharedPreferences sp = null;
	Button backButton = null;
	Button nearbyRadiusButton = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		
		sp = getSharedPreferences("SystemSetting", MODE_PRIVATE);
		changeAccountButton = (Button)findViewById(R.id.changeAccount);
		backButton = (Button)findViewById(R.id.back);
		nearbyRadiusButton = (Button)findViewById(R.id.nearbyRadius);
		
		backButton.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The label starts from the radius SystemSetting holds in memory.
		nearbyRadiusButton.setText("附近的搜索半径("+SystemSetting.getNearbyRadius()+"米)");
		changeAccountButton.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder= new AlertDialog.Builder(SettingActivity.this);
				builder.setTitle(R.string.dialog_login_setting_title);
				builder.setMessage(R.string.dialog_login_setting_msg);
				// Cancelable, so Back closes the dialog without running either button, leaving the
				// stored login untouched.
				builder.setCancelable(true);
				builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// forget the stored login and the cached profile
		            	// Runs only when the user confirms. Cancel changes nothing. The cached
		            	// profile lives in the e-mail's own file, so it goes before the e-mail.
		            	SpMethods.clearMyUserProfile(SettingActivity.this);
		            	SpMethods.setRememberPwd(SettingActivity.this, false);
		            	SpMethods.setAutoLogin(SettingActivity.this, false);
		            	SpMethods.setEmail(SettingActivity.this, null);
		            	SpMethods.setPassword(SettingActivity.this, "");
					}
				});
				builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{

					}
				});
				builder.show();
			}
		});
		
		nearbyRadiusButton.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] array = new String[]{"500米", "1000米", "2000米"};
				new AlertDialog.Builder(SettingActivity.this)
				.setTitle("选择搜索半径")
				.setItems(array, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Rows map by index: 0 gives 500, 1 gives 1000 and 2 gives 2000. The
						// starting value of 1000 covers any other index.
						int radius = 1000;
						switch (which){
							case 0:
								radius = 500;
								break;
							case 1:
								radius = 1000;
								break;
							case 2:
								radius = 2000;
								break;
						}
						nearbyRadiusButton.setText("附近的搜索半径("+radius+"米)");
						// The radius is saved through SpMethods and also set in SystemSetting. The
						// second call makes the new value visible to screens that read
						// SystemSetting, such as the nearby label SquareActivity sets in onResume.
						SpMethods.setNearbyRadius(SettingActivity.this, radius);
						SystemSetting.setNearbyRadius(radius);	
						Toast.makeText(SettingActivity.this, "设置搜索半径为" + radius +"米", Toast.LENGTH_SHORT).show();
					}
				})
				.show();
			}
		});
	}	      	

	@Override
    protected void onStop()
    {
            super.onStop();
    }

}
