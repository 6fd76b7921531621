/*
 * Acts as a hub screen with a keyword search and a set of category buttons. Each button opens
 * PremiumListActivity with a tagType extra that says how the list is chosen. Taste and mood go
 * through SelectTagActivity first; the tag it returns comes back in onActivityResult and is listed
 * the same way as the fixed categories. onResume redraws the nearby label and the title from
 * SystemSetting and UserProfile, so changes made on other screens show when this one comes back.
 * All of the ProcessData callbacks are empty.
 */
package com.talviria.mainFrame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.talviria.R;
import com.talviria.common.obj.Geo;
import com.talviria.common.obj.ResultCode;
import com.talviria.methods.DialogMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.premium.PremiumListActivity;
import com.talviria.premium.SelectTagActivity;
import com.talviria.premium.Tag;
import com.talviria.premium.TagType;
import com.talviria.system.SystemSetting;
import com.talviria.user.UserProfile;
import com.talviria.utils.DefaultWatcher;
import com.talviria.utils.NetworkLocation;

public class SquareActivity extends Activity implements ProcessData{

	DefaultWatcher watcher = null;
	AQuery aq = null;
	
	@Override
	public void processObj1(Object obj) {
		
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_activity);
		
		// getParent() is dereferenced here, so this screen must run inside a hosting activity. The
		// keyboard is kept hidden on that parent's window.
		getParent().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		aq = new AQuery(this);
		watcher = new DefaultWatcher(aq.id(R.id.keyword).getEditText(), 20, aq.id(R.id.hint).getTextView());
		aq.id(R.id.keyword).getEditText().addTextChangedListener(watcher);
		
		aq.id(R.id.search).clicked( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
	        	// Only the empty string is refused, so a keyword made of spaces still opens the
	        	// list.
	        	if (aq.id(R.id.keyword).getEditText().getText().toString().equals("")==false){
		        	Intent intent = new Intent(SquareActivity.this, PremiumListActivity.class);
					intent.putExtra("tagType", TagType.SEARCH_PREMIUM);
					intent.putExtra("keyword", aq.id(R.id.keyword).getEditText().getText().toString());
					startActivity(intent);
	        	}
	        	else{
	        		Toast.makeText(SquareActivity.this, R.string.toast_keyword_input, Toast.LENGTH_SHORT).show();
				}
			}
	    });
		
		aq.id(R.id.nearby).clicked( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SquareActivity.this, PremiumListActivity.class);
				int tagType = TagType.NEARBY;
				intent.putExtra("tagType", tagType);
				// The geo extra is added only when a location is known; otherwise the list opens
				// with the tagType alone. The Geo constructor receives the same latitude and
				// longitude twice.
				if (NetworkLocation.getGeo() != null){
					intent.putExtra("geo", new Geo(NetworkLocation.getGeo().getLatitude(), NetworkLocation.getGeo().getLongitude(), NetworkLocation.getGeo().getLatitude(), NetworkLocation.getGeo().getLongitude()));
				}
				startActivity(intent);
			}
	    });
		
		aq.id(R.id.eatting).clicked( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int tagType = TagType.SUBCLASS;
				// The fixed category tags here and for travelling are built in place rather than
				// chosen by the user, and they are sent with tagType SUBCLASS.
				Tag tag = new Tag("0", 0, "类别", "美食", false);
				Intent intent = new Intent(SquareActivity.this, PremiumListActivity.class);
				intent.putExtra("tagType", tagType);
				intent.putExtra("tag", tag);
				startActivity(intent);
			}
	    });
		
		aq.id(R.id.taste).clicked( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Unlike the int tagType sent to PremiumListActivity, SelectTagActivity receives a
				// TagType object under the same key.
				TagType tagType = new TagType("0", "口味", 6, 0);
				Intent intent = new Intent(SquareActivity.this, SelectTagActivity.class);
				intent.putExtra("tagType", tagType);
				// Request code 1. The answer is read in onActivityResult by its result code, not
				// by this request code.
				startActivityForResult(intent, 1);
			}
	    });
		
		aq.id(R.id.mood).clicked( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TagType tagType = new TagType("0", "氛围", 6, 0);
				Intent intent = new Intent(SquareActivity.this, SelectTagActivity.class);
				intent.putExtra("tagType", tagType);
				startActivityForResult(intent, 1);
			}
	    });
		
		aq.id(R.id.travelling).clicked( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int tagType = TagType.SUBCLASS;
				Tag tag = new Tag("0", 0, "类别", "景点", false);
				Intent intent = new Intent(SquareActivity.this, PremiumListActivity.class);
				intent.putExtra("tagType", tagType);
				intent.putExtra("tag", tag);
				startActivity(intent);
			}
	    });
		
		aq.id(R.id.discount).clicked( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int tagType = TagType.CLASS;
				Intent intent = new Intent(SquareActivity.this, PremiumListActivity.class);
				// The discount list is the only one given a tagTypeName extra and the CLASS type,
				// and it is sent no tag.
				intent.putExtra("tagTypeName", "优惠");
				intent.putExtra("tagType", tagType);
				startActivity(intent);
			}
	    });
		
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// a tag was picked in SelectTagActivity: list the matching places
		if (resultCode == ResultCode.SELECT_TAG){
			// Any other result code opens nothing, and data is read only inside this branch.
			Tag tag = (Tag)data.getExtras().get("tag");
			Intent intent = new Intent(SquareActivity.this, PremiumListActivity.class);
			intent.putExtra("tag", tag);
			intent.putExtra("tagType", TagType.SUBCLASS);
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
    protected void onResume() {
		aq.id(R.id.nearby).text("附近 ("+SystemSetting.getNearbyRadius()+"米内)");
		// The title needs a loaded profile with a city, since both getMyProfile() and getCity()
		// are dereferenced.
		aq.id(R.id.title).text("广场("+UserProfile.getMyProfile().getCity().getName()+")");
		super.onResume();
	}
	
	public void onBackPressed () {
		// Back shows the exit dialog on the hosting parent activity instead of finishing this
		// screen.
		DialogMethods.showExitDialog(this.getParent());
	}
}
