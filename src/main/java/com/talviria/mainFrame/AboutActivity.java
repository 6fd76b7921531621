/*
 * Shows the msg_version label followed by the version name from SystemSetting, and closes the
 * screen when the back view is tapped. The label and the version are joined with no separator.
 */
package com.talviria.mainFrame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talviria.R;
import com.talviria.system.SystemSetting;

/**
 * 关于：显示程序的版本
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		((TextView) findViewById(R.id.text1)).setText(getString(R.string.msg_version)
				+ SystemSetting.getAppVersionName(this));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
