/*
 * Shows a paged list of messages with a back button, a message button and a tap-to-load footer.
 * Subclasses fill views and read intent extras through hooks, and start a Connect request in
 * moreMessages. Results come back through processObj1, which appends them to the adapter and
 * decides whether the footer stays. The footer click, moreMessages and processObj1 share
 * startIndex, connect and progressing; progressing is cleared only by a later page in processObj1
 * or by a second footer tap.
 */
package com.talviria.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.SimpleObj;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.newfolder.MessageAdapter;

public class BaseMessageListActivity extends Activity implements ProcessData{
	
	Button backButton = null;
	
	protected Button messageButton = null;
	
	protected TextView titleText = null;
	protected ListView messageList = null;
	
	MessageAdapter adapter = null;
	
	/**
	 * startIndex is the offset of the next page and length is its size; the footer sets startIndex
	 * to the number of items already held.
	 */
	protected int startIndex = 0, length = 20;
	View moreView = null, progressView = null;
	
	/**
	 * True while a footer-started load runs; a footer tap in that state cancels the load instead
	 * of starting another.
	 */
	boolean progressing = false;
	
	protected Connect connect = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.base_comment_list_activity);
		
		backButton = (Button) findViewById(R.id.back);
		messageButton = (Button) findViewById(R.id.comment);
		
		titleText = (TextView) findViewById(R.id.title);
		messageList = (ListView) findViewById(R.id.commentList);
		
		setViewValues();
		
		Bundle bundle = this.getIntent().getExtras();
		
		if (bundle != null){
			
			initValues(bundle);
			
		}
		
		// Starts with an empty collection, so items arrive only through processObj1.
		adapter = new MessageAdapter(this, new SimpleObjs(0));
		messageList.setAdapter(adapter);
		
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});

		messageButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				messageAction();
			}
			
		});
		
		messageList.setOnItemClickListener(
				new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id){
						itemClickAction(position);
					}
				}
			);
		
	}
	
	protected void setViewValues()
	{
		
	}
	
	protected void initValues(Bundle bundle)
	{
		
	}
	
	protected void messageAction()
	{
		
	}
	
	protected void itemClickAction(int position)
	{
		
	}
	
	/**
	 * Only cancels a running request. Overrides that call super before starting a new Connect
	 * avoid two page loads running at once.
	 */
	protected void moreMessages()
	{
		if (connect != null)
			connect.cancel(true);
	}

	@Override
	public void processObj1(Object obj) {
		if (obj == null)
			return;
		
		for (SimpleObj message : ((SimpleObjs) obj).getList()){
			adapter.add(message);
		}
		
		if (((SimpleObjs) obj).getObjectCount() > adapter.getCount()){
			
			if (moreView == null){
				
				// The footer is built once, on the first page that leaves items still to fetch.
				moreView = LayoutInflater.from(BaseMessageListActivity.this).inflate(R.layout.short_more, null, false);
				progressView = moreView.findViewById(R.id.progress);
				messageList.addFooterView(moreView);
				// The adapter is set again after addFooterView so the list shows the new footer.
				messageList.setAdapter(adapter);
				
				// Footer toggles between loading more and cancelling the running load
				moreView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						if (progressing == false){
							
							BaseMessageListActivity.this.startIndex = adapter.getCount();
							progressView.setVisibility(View.VISIBLE);
							
							progressing = true;
							
							BaseMessageListActivity.this.moreMessages();
							
						}
						else
						{
							
							if (connect != null)
								connect.cancel(true);
							
							progressing = false;
							progressView.setVisibility(View.GONE);
							
							Toast.makeText(BaseMessageListActivity.this, R.string.toast_download_stop, Toast.LENGTH_SHORT).show();
							
						}
					}
					
				});
				
			}
			else
			{
				
				// A later page that still leaves items to fetch only stops the spinner and resets
				// progressing, so the next footer tap loads again.
				progressing = false;
				progressView.setVisibility(View.GONE);
				
			}
			
		}
		else
		{
			
			if (moreView != null){
			
				// All items are held, so the footer goes and moreView is cleared; if a later page
				// reports more items, a new footer is inflated.
				messageList.removeFooterView(moreView);
				messageList.setAdapter(adapter);
				moreView = null;
			
			}

		}
		
		adapter.notifyDataSetChanged();
		
	}

	@Override
	public void processObj2(Object obj) {
		
	}

	@Override
	public void processObj3(Object obj) {
		
	}

	@Override
	public void processObj4(Object obj) {
		
	}

	@Override
	public void processObj5(Object obj) {
		
	}

	@Override
	public void failConnect(Object obj) {
		
	}

}
