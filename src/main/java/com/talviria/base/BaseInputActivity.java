/*
 * Builds a text-entry screen with cancel, publish and clear controls and a live character count
 * with a limit of 140. onCreate inflates the shared layout and lets a subclass fill views through
 * setViewValues. It then attaches the counting watcher and hands any intent extras to initValues
 * before wiring the clicks. Publishing and the handling of extras are left to subclasses, which
 * override the three empty hooks.
 */
package com.talviria.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talviria.R;
import com.talviria.methods.DialogMethods;
import com.talviria.utils.DefaultCountWatcher;

public class BaseInputActivity extends Activity{
	Button cancelButton = null, publishButton = null;
	
	protected EditText contentEdit = null;
	DefaultCountWatcher myWatcher = null;
	TextView countText = null;
	protected TextView defaultText = null, titleText = null; 
	RelativeLayout deleteText = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.edit_base_activity);
		
		cancelButton = (Button) findViewById(R.id.cancel);
		publishButton = (Button) findViewById(R.id.publish);
		
		titleText = (TextView) findViewById(R.id.title);
		
		contentEdit = (EditText) findViewById(R.id.content);
		deleteText = (RelativeLayout) findViewById(R.id.deleteText);
		countText = (TextView) findViewById(R.id.textOut);
		defaultText = (TextView) findViewById(R.id.textDefault);
		
		setViewValues();
		
		// Shown before any text change reaches the watcher; keep it equal to the limit passed to
		// the watcher below.
		countText.setText("140");
		myWatcher = new DefaultCountWatcher(contentEdit,
				140,
				defaultText, countText);
		contentEdit.addTextChangedListener(myWatcher);
		
		// Extras are read only after the watcher is attached, so any text that initValues puts
		// into contentEdit also passes through the watcher and updates the count.
		Bundle bundle = this.getIntent().getExtras();
		
		if (bundle != null){
			
			initValues(bundle);
			
		}
		
		cancelButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		publishButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				publishAction();
			}
			
		});
		
		deleteText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Clearing goes through a dialog helper that receives both the edit field and the
				// default-text view.
				DialogMethods.showDeleteContentDialog(BaseInputActivity.this, contentEdit, defaultText);
				
			}
			
		});
		
	}
	
	protected void publishAction()
	{
		
	}
	
	protected void initValues(Bundle bundle)
	{
		
	}
	
	protected void setViewValues()
	{
		
	}
	
}
