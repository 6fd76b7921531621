/*
 * Shows a paged list of premiums and loads its first page as soon as the screen opens. Subclasses
 * supply the request in setConnect and may read intent extras and fill views through hooks.
 * morePremiums cancels any running request, asks setConnect for a new one, sets its page window
 * and runs it. Results return through processObj1, which appends items and keeps a load-more
 * footer while the server reports more items and fewer than maxLength are shown. processObj4 opens
 * an image popup for one premium.
 */
package com.talviria.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.SimpleObj;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.UIMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.premium.Premium;
import com.talviria.premium.PremiumAdapter;

import java.net.MalformedURLException;
import java.util.ArrayList;

public class BasePremiumListActivity extends Activity implements ProcessData{
	
	protected TextView titleText = null;
	Button backButton = null;
	
	PremiumAdapter adapter = null;
	ListView premiumList = null;
	
	protected Connect connect = null;

	/**
	 * Offset of the next page; morePremiums sends it together with the page size length.
	 */
	int startIndex = 0;
	/**
	 * maxLength limits what the footer will load: once 300 or more items are held, no footer is
	 * offered.
	 */
	final int length = 20, maxLength = 300;
	
	View moreView = null, progressView = null;
	
	boolean progressing = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.premium_list_activity);
		
		titleText = (TextView) findViewById(R.id.title);
		backButton = (Button) findViewById(R.id.back);
		
		premiumList = (ListView) findViewById(R.id.premiums);
		
		adapter = new PremiumAdapter(BasePremiumListActivity.this, BasePremiumListActivity.this, new ArrayList<Premium>());
		adapter.setSearchMode(false);
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null){

			// Extras are read before setViewValues, so that hook can use values that initValues
			// stored.
			initValues(bundle);
			
		}
		
		setViewValues();
		
		premiumList.setAdapter(adapter);
		
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		// The first page is fetched with a progress dialog; footer loads pass false and use the
		// footer spinner instead.
		morePremiums(true);
		
	}
	
	/**
	 * Must assign connect a new Connect that has not yet run, because each morePremiums call
	 * executes it once and an AsyncTask runs only once; if connect stays null, morePremiums does
	 * nothing.
	 */
	protected void setConnect()
	{
		
	}
	
	private void morePremiums(boolean showProgressDialog)
	{
		
		// The previous request is cancelled before setConnect replaces the field, so it is not
		// left running unreferenced.
		if (connect != null)
			connect.cancel(true);
		
		setConnect();
		
		if (connect != null){
		
			connect.set(startIndex, length);
		
			connect.setProgressDialog(showProgressDialog);
		
			connect.execute();
		
		}
		
	}
	
	protected void initValues(Bundle bundle)
	{
		
	}
	
	protected void setViewValues()
	{
		
	}

	/**
	 * Appends a page, then picks one of three footer states. For example, a total of 500 with 300
	 * held after fifteen pages of 20 gives 500 > 300, but 300 is not below maxLength, so the
	 * footer is removed even though more items exist. A total of 45 with 40 held keeps the footer.
	 */
	@Override
	public void processObj1(Object obj) {

		if (obj == null)
			return;
		
		for (SimpleObj premium : ((SimpleObjs) obj).getList()){
	
			// Each entry is cast to Premium, so the request must return a SimpleObjs whose entries
			// are Premium objects.
			adapter.add((Premium) premium);
			
		}
	
		if (((SimpleObjs) obj).getObjectCount() > adapter.getCount()){
		
			if (maxLength > adapter.getCount()){
	
				if (moreView == null){
		
					moreView = LayoutInflater.from(BasePremiumListActivity.this).inflate(R.layout.short_more, null, false);
					progressView = moreView.findViewById(R.id.progress);
		
					premiumList.addFooterView(moreView);
					premiumList.setAdapter(adapter);
		
					// Footer toggles between loading more and cancelling the running load
					moreView.setOnClickListener(new View.OnClickListener(){
			
						@Override
						public void onClick(View v) {
				
							if (progressing == false){
					
								startIndex = adapter.getCount();
								progressView.setVisibility(View.VISIBLE);
					
								progressing = true;
					
								morePremiums(false);
					
							}
							else
							{
								
								if (connect != null)
									connect.cancel(true);
								
								progressing = false;
								progressView.setVisibility(View.GONE);
					
								Toast.makeText(BasePremiumListActivity.this, R.string.toast_download_stop, Toast.LENGTH_SHORT).show();
				
							}
				
						}
					
					});
		
				}
				else
				{
		
					// A later page resets the spinner and progressing, so a footer tap can load
					// the next page.
					progressing = false;
					progressView.setVisibility(View.GONE);
		
				}
		
			}
			else
			{
	
				// maxLength reached: the footer is removed and no further pages can be requested
				// from this screen.
				if (moreView != null){
			
					premiumList.removeFooterView(moreView);
					premiumList.setAdapter(adapter);
					moreView = null;
			
				}
		
			}
		
		}
		else
		{
	
			if (moreView != null){
			
				premiumList.removeFooterView(moreView);
				premiumList.setAdapter(adapter);
				moreView = null;
			
			}
	
		}
		
	}

	@Override
	public void processObj2(Object obj) {
		
	}

	@Override
	public void processObj3(Object obj) {
		
	}

	/**
	 * Expects a Premium; a MalformedURLException from the popup is only printed.
	 */
	@Override
	public void processObj4(Object obj) {

		try {
			UIMethods.popMiddleImage(BasePremiumListActivity.this, (Premium) obj);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void processObj5(Object obj) {
		
	}

	@Override
	public void failConnect(Object obj) {
		
	}

}
