/*
 * Shows one Premium item taken from the launching intent's "premium" extra. onCreate fills the
 * author, content, address, time, platform, image and up to six tag buttons once, then wires click
 * handlers that open other screens carrying the same Premium. A tag whose type name is "品牌"
 * supplies pageName, which the collect and visited actions send along. The options menu opens a
 * report screen or an address editor, and the editor's result is posted through
 * SetPremiumAddressJson or ReportPremiumJson. As the ProcessData receiver, the activity updates
 * the address text, opens weibo comments or keeps a bitmap when those callbacks arrive.
 */
package com.talviria.premium;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.talviria.R;
import com.talviria.common.obj.ResultCode;
import com.talviria.mainFrame.FullImageActivity;
import com.talviria.methods.LocationMethods;
import com.talviria.methods.PopMethods;
import com.talviria.methods.StringMethods;
import com.talviria.methods.TimeMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.newfolder.CommentListActivity;
import com.talviria.newfolder.EditActivity;
import com.talviria.page.VisitedPremiumActivity;
import com.talviria.page.connect.WantPremiumJson;
import com.talviria.premium.connect.ReportPremiumJson;
import com.talviria.premium.connect.SetPremiumAddressJson;
import com.talviria.user.UserProfileActivity;
import com.talviria.weibo.WeiboCommentListActivity;

public class PremiumActivity extends Activity implements ProcessData {

	Button backButton = null;
	ImageView profileImage = null;
	
	TextView userNameText = null;
	
	TextView contentText = null;
	
	ImageView middleImage = null;
	
	TextView addressText = null;
	
	ImageButton repostButton = null;
	ImageButton commentButton = null;
	ImageButton collectButton = null;
	
	Button viewOriginalUrlButton = null;
	
	ImageButton viewMapButton = null;
	
	ImageButton viewRouteButton = null;

	TextView create_atText = null;
	
	TextView platformText = null;
	
	/**
	 * Assigned only in onCreate from the intent extras; every click handler and menu action below
	 * reads it.
	 */
	Premium premium = null;

	Button tag1Button = null;
	Button tag2Button = null;
	Button tag3Button = null;
	Button tag4Button = null;
	Button tag5Button = null;
	Button tag6Button = null;
	
	View userZoneView = null;
	
	TextView descriptionText = null;
	
	/**
	 * Written when a tag's context menu is built and read back in onMenuItemSelected when one of
	 * that menu's items is chosen, so it always refers to the tag whose menu was opened last.
	 */
	Tag selectedTag = null;
	
	/**
	 * Filled only by the processObj5 callback.
	 */
	Bitmap premiumBitmap = null;
	
	AQuery aq = null;
	
	/**
	 * Holds the name of the last tag whose type name is "品牌", or null when there is none; the
	 * collect and visited handlers then store a fixed default into it before use.
	 */
	String pageName = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_activity);
        
        // Bound to this activity; it loads both images and registers the visited click below.
        aq = new AQuery(this);
               
        backButton = (Button) findViewById(R.id.back);
        profileImage = (ImageView) findViewById(R.id.profileImage);
        userNameText = (TextView) findViewById(R.id.userName);
        contentText = (TextView) findViewById(R.id.content);
        middleImage = (ImageView) findViewById(R.id.middleImage);
        
        repostButton = (ImageButton) findViewById(R.id.share);
        commentButton = (ImageButton) findViewById(R.id.comment);
        collectButton = (ImageButton) findViewById(R.id.collect);
        viewOriginalUrlButton = (Button) findViewById(R.id.viewOriginalUrl);
        
        viewMapButton = (ImageButton) findViewById(R.id.map);
        viewRouteButton = (ImageButton) findViewById(R.id.route);
        
        
        create_atText = (TextView) findViewById(R.id.create_at);
        platformText = (TextView) findViewById(R.id.platform);
        
        addressText = (TextView) findViewById(R.id.address);
        
        tag1Button = (Button) findViewById(R.id.tag1);
        tag2Button = (Button) findViewById(R.id.tag2);
        tag3Button = (Button) findViewById(R.id.tag3);
        tag4Button = (Button) findViewById(R.id.tag4);
        tag5Button = (Button) findViewById(R.id.tag5);
    	tag6Button = (Button) findViewById(R.id.tag6);
        
        userZoneView = findViewById(R.id.userZone);
        
        descriptionText = (TextView) findViewById(R.id.description);
        
        // Extras are null when the activity is started without any; premium then stays null and
        // the whole fill-in block is skipped, leaving the layout's defaults on screen.
        Bundle bundle = getIntent().getExtras();
       
        if(bundle != null) {
       	 premium = (Premium)bundle.get("premium");
       	  
        }
        
        if(premium != null) {
        	descriptionText.setText(premium.getUserProfile().getDescription());
        	
	       	userNameText.setText(premium.getUserProfile().getUserName());
	       	
	       	// Only a null URL hides the button; an empty string keeps it visible.
	       	if(premium.getOriginalUrl() == null) {
	       		viewOriginalUrlButton.setVisibility(View.GONE);
	       	}
        	      	
	       	// Empty content hides the view instead of leaving a blank line; non-empty text goes
	       	// through StringMethods.parseWeiboMessage before display.
	       	if(!premium.getContent().equals("")) {
	       		contentText.setText(StringMethods.parseWeiboMessage(premium.getContent()));
	       	}else {
	       		contentText.setVisibility(View.GONE);
	       	}
	       	// Null and empty addresses both show the address label followed by the msg_now_null
	       	// string.
	       	if((premium.getAddress() == null || premium.getAddress().equals(""))) {
	       		addressText.setText(getString(R.string.msg_address) +":"  + getString(R.string.msg_now_null));
	       	}else {
	       		addressText.setText(getString(R.string.msg_address) +":" + premium.getAddress());
	       	}
	       	
	       	commentButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Posts with a weibo ID show weibo comments, but only once
					// PopMethods.checkWeiboOAuth returns true; all other posts use the app's own
					// comment list.
					if(premium.getWeiboID() != null) {
						if (PopMethods.checkWeiboOAuth(PremiumActivity.this, PremiumActivity.this)) {
							viewComments();
						}
					}else{						
						Intent intent = new Intent(PremiumActivity.this, CommentListActivity.class);					
						intent.putExtra("premium", premium);
						startActivity(intent);
					}
				}
			});
	       	create_atText.setText(TimeMethods.getStringPreview(premium.getCreate_at()));
	       	platformText.setText(getString(R.string.catch_from_platform) + ":" + premium.getPlatformName());    	 
	  
	        // Loads into middleImage while showing the progress view, using memory and file cache,
	        // a target width of 400 and no fallback, preset or animation; Float.MAX_VALUE is the
	        // ratio AQuery treats as keeping the image's own aspect ratio.
	        aq.id(R.id.middleImage).progress(R.id.progress).image(premium.getMiddleImageUrl(), true, true, 400, 0, null, 0, Float.MAX_VALUE);
	      	   
	       	aq.id(R.id.profileImage).image(premium.getUserProfile().getThumbImageUrl());
	       		       	
	       	// All tags are scanned for the brand type, but only indexes 0 to 5 get a button.
	       	for(int i = 0; i < premium.getTags().size(); i ++) {
       		// A later matching tag overwrites an earlier one, so with two brand tags pageName ends
       		// up as the second tag's name.
       		if(premium.getTags().get(i).getTagTypeName().equals("品牌")) {
       			pageName = premium.getTags().get(i).getTagName();
   			}
       		// Each index fills its own button, so a list of eight tags shows the first six, while
       		// all eight are still checked for the brand type above.
       		if(i == 0 ) {
       			tag1Button.setVisibility(View.VISIBLE);
           		tag1Button.setText(premium.getTags().get(0).getTagName());
           		// The Tag object is stored on the button so TagClickListener can read it back from
           		// the clicked view.
           		tag1Button.setTag(premium.getTags().get(0));
           		tag1Button.setOnClickListener(new TagClickListener());
       		}
    		if(i == 1 ) {
    			tag2Button.setVisibility(View.VISIBLE);
        		tag2Button.setText(premium.getTags().get(1).getTagName());
        		tag2Button.setTag(premium.getTags().get(1));
        		tag2Button.setOnClickListener(new TagClickListener());   
        		// Only the second tag button gets a context menu listener, so a long press on it
        		// opens the search and follow menu.
        		tag2Button.setOnCreateContextMenuListener(new TagCreateContextMenuListener());
    		}
       		if(i == 2 ) {
       			tag3Button.setVisibility(View.VISIBLE);
           		tag3Button.setText(premium.getTags().get(2).getTagName());
           		tag3Button.setTag(premium.getTags().get(2));
           		tag3Button.setOnClickListener(new TagClickListener());           		
       		}
       		if(i == 3 ) {
       			tag4Button.setVisibility(View.VISIBLE);
           		tag4Button.setText(premium.getTags().get(3).getTagName());
           		tag4Button.setTag(premium.getTags().get(3));
           		tag4Button.setOnClickListener(new TagClickListener());           		
              
       		}
       		if(i == 4 ) {
       			tag5Button.setVisibility(View.VISIBLE);
           		tag5Button.setText(premium.getTags().get(4).getTagName());
           		tag5Button.setTag(premium.getTags().get(4));
           		tag5Button.setOnClickListener(new TagClickListener());
               
       		}
       		if(i == 5 ) {
       			tag6Button.setVisibility(View.VISIBLE);
           		tag6Button.setText(premium.getTags().get(5).getTagName());
           		tag6Button.setTag(premium.getTags().get(5));
           		tag6Button.setOnClickListener(new TagClickListener());
               
       		}
       	}
        }
       	
       	backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PremiumActivity.this.finish();
				
			}
		});
               
       
       	repostButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PremiumActivity.this, RepostPremiumActivity.class);					
				intent.putExtra("premium", premium);
				startActivity(intent);
				
			}
		});
        

     	      	
       	collectButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The default is written into the field, so it stays for every later click in this
				// activity.
				if(pageName == null) {
					pageName = "收藏夹";
				}
				// Sends the premium ID together with the page name to store the item under that
				// page.
				WantPremiumJson wantPremiumJson = new WantPremiumJson(PremiumActivity.this, premium.getID(),pageName);
					wantPremiumJson.execute();							
				
			}
		});
       	

       	// Registered through AQuery by view ID rather than through a field, since no field holds
       	// the visited view.
       	aq.id(R.id.visited).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(pageName == null) {
					pageName = "收藏夹";
				}
				Intent intent = new Intent(PremiumActivity.this, VisitedPremiumActivity.class);
				intent.putExtra("premium", premium);
				intent.putExtra("pageName", pageName);
				startActivity(intent);
				
			}
			
		});
        
        viewMapButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Tries the richest location data first: geo plus address lets LocationMethods
				// offer a choice; otherwise a geo with non-zero earth coordinates, then address
				// text alone; with neither, a toast is shown.
				if(premium.getGeo() != null && premium.getAddress()!= null && !premium.getAddress().equals("")) {	
					LocationMethods.mapPickAction(PremiumActivity.this, premium.getGeo(), premium.getAddress());					
				}else if(premium.getGeo() != null && premium.getGeo().getEarthLatitude() != 0 && premium.getGeo().getEarthLongitude() != 0){
					LocationMethods.viewMapByLocation(PremiumActivity.this, premium.getGeo().getLatitude(), premium.getGeo().getLongitude());	
				}else if(premium.getAddress() != null && !premium.getAddress().equals("")){
					LocationMethods.viewMapByAddress(PremiumActivity.this, premium.getAddress());
				}else {
					Toast.makeText(PremiumActivity.this, "暂无位置信息哦", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
        
        viewRouteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Uses the same order of fallbacks as the map button, but opens a route instead of
				// a map position.
				if(premium.getGeo() != null && premium.getAddress() != null && !premium.getAddress().equals("")) {
					LocationMethods.routePickAction(PremiumActivity.this, premium.getGeo(), premium.getAddress());
				}else if(premium.getGeo() != null && premium.getGeo().getEarthLatitude() != 0 && premium.getGeo().getEarthLongitude() != 0) {
					LocationMethods.viewRouteByLocation(PremiumActivity.this, premium.getGeo().getLatitude(), premium.getGeo().getLongitude());
								
				}else if(premium.getAddress() != null && !premium.getAddress().equals("")){
					LocationMethods.viewRouteByAddress(PremiumActivity.this, premium.getAddress());
				}else {
					Toast.makeText(PremiumActivity.this, "暂无路线信息哦", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
        
        // Opens the author's profile with the UserProfile object taken from the premium.
        userZoneView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PremiumActivity.this, UserProfileActivity.class);					
				intent.putExtra("userProfile", premium.getUserProfile());
				startActivity(intent);
				
			}
		});
        
        middleImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the other handlers, this one checks premium before using it.
				if(premium != null) {
					
					Intent intent = new Intent(PremiumActivity.this, FullImageActivity.class);
					intent.putExtra("premium", premium);
			      	startActivity(intent);
				}
				
			}
		});
               
        
        viewOriginalUrlButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(premium.getOriginalUrl() != null && !premium.getOriginalUrl().startsWith("coupons://")) {
					Uri uri = Uri.parse(premium.getOriginalUrl());
					
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					
					startActivity(intent);
				}
			}
		});

        
    }

	/**
	 * Checks the weibo ID again because processObj4 can call this method as well as the comment
	 * button.
	 */
	private void viewComments() {
		if(premium.getWeiboID() != null) {
			Intent intent = new Intent(PremiumActivity.this, WeiboCommentListActivity.class);					
			intent.putExtra("premium", premium);
			startActivity(intent);
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	    
    	// Both items share group 0 and item ID 1, so only their order values, 1 and 2, tell them
    	// apart in onMenuItemSelected.
    	menu.add(0, 1, 1, R.string.button_report).setIcon(android.R.drawable.ic_menu_info_details);
    	menu.add(0,1,2,"地址报错").setIcon(android.R.drawable.ic_menu_myplaces);

        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		// Order 1 opens the report screen. Order 2 opens EditActivity prefilled with the current
		// address, and its answer comes back through onActivityResult with request code 1.
		if(item.getOrder() == 1) {
			Intent intent = new Intent(PremiumActivity.this, ReportActivity.class);					
			intent.putExtra("premium", premium);
			startActivity(intent);
		}else if(item.getOrder() == 2) {
			Intent intent = new Intent(PremiumActivity.this, EditActivity.class);				
			intent.putExtra("content", premium.getAddress());
			startActivityForResult(intent, 1);
		}
		
		// Dispatches on group as well: group 1 lists premiums of the class tag type, and group 2
		// holds the tag context menu items, whose order 0 matches neither order branch above.
		switch(item.getGroupId()) {
		
		case 1:
			
			Intent intent = new Intent(PremiumActivity.this, PremiumListActivity.class);
			intent.putExtra("tagType", TagType.CLASS);
			intent.putExtra("tagTypeName", premium.getClassTagType().getTagTypeName());
			startActivity(intent);
			
			break;
			
		case 2:		
				
			// Item 0 searches the selected tag as a subclass and item 2 searches around it; the
			// item IDs match the ones added in TagCreateContextMenuListener.
			if(item.getItemId() == 0) {
				
				Intent intent2 = new Intent(PremiumActivity.this, PremiumListActivity.class);
				intent2.putExtra("tagType", TagType.SUBCLASS);
				intent2.putExtra("tag", selectedTag);
				startActivity(intent2);
			}else if(item.getItemId() == 2) {
			
				Intent intent2 = new Intent(PremiumActivity.this, PremiumListActivity.class);
				intent2.putExtra("tagType", TagType.RADAR_PREMIUM);
				intent2.putExtra("tag", selectedTag);
				startActivity(intent2);
			}
			
			break;
		}
		
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The request code is not checked; any result returned with ResultCode.CONTENT_DATA is
		// handled here.
		if (resultCode == ResultCode.CONTENT_DATA) {		
			
			String address = data.getExtras().getString("content");
			
			// A leading "set" marks a new address, and the prefix is cut off before sending; for
			// example "setABC" stores "ABC". Any other text is sent whole as an address report.
			if(address.startsWith("set")) {
				String newAddress = address.substring(3);
				// This activity is passed as the ProcessData receiver, so the new address comes
				// back through processObj1.
				SetPremiumAddressJson setPremiumAddressJson = new SetPremiumAddressJson(this,this, premium.getID(),newAddress);
					setPremiumAddressJson.execute();
			}else {				
				ReportPremiumJson reportPremiumJson = new ReportPremiumJson(this, premium.getID(), address);
					reportPremiumJson.execute();
			}
				
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void processObj1(Object obj) {
		// Rebuilds the address line with the same label format as onCreate, using the value
		// returned after SetPremiumAddressJson.
		addressText.setText(getString(R.string.msg_address) +":" + obj);
	}

	@Override
	public void processObj2(Object obj) {
		
		
	}

	@Override
	public void processObj3(Object obj) {
		
		
	}

	@Override
	public void processObj4(Object obj) {
		// Opens weibo comments when this callback is delivered; viewComments checks the weibo ID
		// before opening anything.
		viewComments();		
	}

	@Override
	public void processObj5(Object obj) {
		// The object is cast to Bitmap, so any other type here throws ClassCastException.
		premiumBitmap = (Bitmap) obj;		
	}

	@Override
	public void failConnect(Object obj) {
		
		
	}
	
	/**
	 * Opens the premium list for the Tag stored on the clicked button, searched as a subclass tag.
	 */
	class TagClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			
			Intent intent2 = new Intent(PremiumActivity.this, PremiumListActivity.class);
			intent2.putExtra("tagType", TagType.SUBCLASS);
			intent2.putExtra("tag", (Tag)view.getTag());
			startActivity(intent2);
			
		}
		
	}
	
	
	/**
	 * Builds the menu for the tag of the view v, which onMenuItemSelected reads back as
	 * selectedTag. The nearby search item appears only when the tag has a geo.
	 */
	class TagCreateContextMenuListener implements View.OnCreateContextMenuListener {

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			
			selectedTag = (Tag) v.getTag();
			if(selectedTag != null) {
				menu.setHeaderTitle(R.string.pop_tag_menu);				
				// Item 0 becomes the plain search in onMenuItemSelected; item 2, added only for
				// tags with a geo, becomes the nearby search.
				menu.add(2, 0, 0, getString(R.string.catch_search) +"\"" + selectedTag.getTagName() + "\"");
											
				if(selectedTag.getGeo() != null) {
					menu.add(2, 2, 0, getString(R.string.catch_search) +"\"" + selectedTag.getTagName() + "\"周边");
				}	
				// Item ID 1 is the follow entry; it is listed last because all three items share
				// order 0 and keep the order in which they are added.
				menu.add(2, 1, 0, getString(R.string.catch_follow) +"\"" + selectedTag.getTagName() + "\"");
			}
			
			
		}
		
	}
	
	/**
	 * Shows a view's context menu on a plain click instead of a long press, which works only on
	 * views registered for a context menu.
	 */
	class ClassTagClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			openContextMenu(view);
		}
		
	}

}
