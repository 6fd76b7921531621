/*
 * Composes and publishes a post made of a premium bitmap, text of up to 140 characters, up to four
 * tags and a location. onCreate picks the newer of the last known GPS and network fixes and starts
 * an address lookup, preferring NetworkLocation's stored geo. It also registers for GPS updates,
 * and only the first of these starts another lookup. Tag and address edits come back through
 * onActivityResult, which also rebuilds the tag label. The ProcessData callbacks take over from
 * there: processObj5 takes a looked-up Geo, processObj2 returns the created Page to the caller,
 * and processObj4 runs the uploadPageEvent2Weibo path.
 */
package com.talviria.page;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.talviria.R;
import com.talviria.common.obj.Geo;
import com.talviria.common.obj.ResultCode;
import com.talviria.methods.PopMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.newfolder.EditActivity;
import com.talviria.page.connect.UploadPageEvent2WeiboJson;
import com.talviria.page.connect.UploadPageEventJson;
import com.talviria.premium.PremiumController;
import com.talviria.premium.Tag;
import com.talviria.premium.connect.GetAddressJson;
import com.talviria.user.UserProfile;
import com.talviria.utils.DefaultCountWatcher;
import com.talviria.utils.NetworkLocation;

import java.util.ArrayList;

public class PublishActivity extends Activity implements ProcessData{
	AQuery aq = null;
	DefaultCountWatcher myWatcher = null;
	/**
	 * Character limit handed to DefaultCountWatcher together with the content editor and the two
	 * counter views.
	 */
	int maxLength = 140;
	
	String pageName = null; //品牌标签
	Tag brandTag = null; //品牌标签
	Tag classTag = null; //分类标签
	Tag tasteTag = null; //口味标签
	Tag moodTag = null; //氛围标签
	/**
	 * Stays null until processObj5 supplies a Geo, or until publish or an address edit builds one
	 * from the raw fix; publishing is refused while it is still null.
	 */
	Geo geo = null;
	
	LocationManager locationManager = null;
	LocationListener locationListener = null;
	/**
	 * Set in onCreate to the newest last-known fix; the first GPS update later replaces it.
	 */
	Location location = null; 
	
	/**
	 * Quarter-turn state that the rotate button cycles through 0, 90, 180 and 270; uploads pass it
	 * to getPremiumBitmap, so the sent bitmap matches what the user last saw.
	 */
	int degree = 0;
	Animation anim1 = null;
	Animation anim2 = null;
	Animation anim3 = null;
	Animation anim4 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_activity);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//软键盘开始隐藏
		
		anim1 = AnimationUtils.loadAnimation(this, R.anim.rotate_0to90);
		anim2 = AnimationUtils.loadAnimation(this, R.anim.rotate_90to180);
		anim3 = AnimationUtils.loadAnimation(this, R.anim.rotate_180to270);
		anim4 = AnimationUtils.loadAnimation(this, R.anim.rotate_270to360);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
			pageName = extras.getString("pageName");
		
		aq = new AQuery(this);
		aq.id(R.id.back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// A page named "收藏夹" gets no brand tag, and publish uses that same name as the page name
		// whenever brandTag is null.
		if (pageName != null && !pageName.equals("收藏夹")){
			brandTag = new Tag("-1", 0, "品牌", pageName, true);
			aq.id(R.id.plusTag).text("标签: " + pageName);
		}
		// The preview always starts at rotation 0, which matches degree's initial value.
		aq.id(R.id.image).image(PremiumController.getPremiumBitmap(0));
		
		myWatcher = new DefaultCountWatcher(aq.id(R.id.content).getEditText(), maxLength, aq.id(R.id.defaultText).getTextView(), aq.id(R.id.textOut).getTextView());
		aq.id(R.id.content).getEditText().addTextChangedListener(myWatcher);
		
		locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
	    Location gpslocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	    Location networklocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER); 
	        // Keeps whichever fix is newer by getTime; equal times go to network. For example, a
	        // GPS time of 1000 against a network time of 2000 selects the network fix.
	        if (gpslocation == null) {
	            if (networklocation != null)
	            location = networklocation;
	        }else {
	            if (networklocation == null)
	            location = gpslocation;
	            else {
	                if (gpslocation.getTime() > networklocation.getTime())
	                location = gpslocation;
	            else
	                location = networklocation;
	            }
	        }
	        
	        // NetworkLocation's geo takes precedence over the local fix; with neither available,
	        // no lookup starts here and only the GPS listener can start one.
	        if(NetworkLocation.getGeo()!=null){
				GetAddressJson getAddressJson = new GetAddressJson(this, NetworkLocation.getGeo().getEarthLatitude(), NetworkLocation.getGeo().getEarthLongitude());
				getAddressJson.execute();
	        }
	        else if (location != null){
	        	GetAddressJson getAddressJson = new GetAddressJson(this, location.getLatitude(), location.getLongitude());
				getAddressJson.execute();
	        }
	        
		aq.id(R.id.plusTag).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentToAddBrandTagActivity = new Intent(PublishActivity.this, AddBrandTagActivity.class);
				if (brandTag != null)
					intentToAddBrandTagActivity.putExtra("pageName", brandTag.getTagName());
				startActivityForResult(intentToAddBrandTagActivity, 0);
			}
		});
		
		aq.id(R.id.publish).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no looked-up geo, the raw fix supplies both coordinate pairs; with no fix
				// at all, the toast is shown instead of uploading.
				if (geo == null && location != null)
					geo = new Geo(location.getLatitude(), location.getLongitude(), location.getLatitude(), location.getLongitude());
				if (geo != null){
					// When weibo is checked, the upload runs only if checkWeiboOAuth returns true;
					// otherwise this click sends nothing.
					if (aq.id(R.id.weibo).isChecked()) {
						if (PopMethods.checkWeiboOAuth(PublishActivity.this, PublishActivity.this)){
							if (brandTag == null)
								uploadPageEvent2Weibo(makeTags(), "收藏夹", geo);
							else
								uploadPageEvent2Weibo(makeTags(), brandTag.getTagName(), geo);
						}
					}
					else{
						if (brandTag == null)
							uploadPageEvent(makeTags(), "收藏夹", geo);
						else
							uploadPageEvent(makeTags(), brandTag.getTagName(), geo);	
					}
				}
				else {
					/** 提示检测位置信息 */
					Toast.makeText(PublishActivity.this, R.string.toast_checking_location, Toast.LENGTH_SHORT).show();
				}
			}
		});
		aq.id(R.id.rotate).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click plays the next quarter-turn animation and advances degree, wrapping
				// 270 back to 0.
				if (degree == 0){
					aq.id(R.id.image).animate(anim1);
					degree = 90;
				}
				else if (degree == 90){
					aq.id(R.id.image).animate(anim2);
					degree = 180;
				}
				else if (degree == 180){
					aq.id(R.id.image).animate(anim3);
					degree = 270;
				}
				else if (degree == 270){
					aq.id(R.id.image).animate(anim4);
					degree = 0;
				}
			}
		});
		
		aq.id(R.id.address).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PublishActivity.this, EditActivity.class);
				// Passes the current address so the editor opens with it; the reply is handled
				// through the CONTENT_DATA result code.
				if (geo != null)
					intent.putExtra("content", geo.getAddress());
				startActivityForResult(intent, 1);
			}
		});
		
		locationListener = new LocationListener() {
			// Guards the listener so that only the first fix updates location and starts a lookup;
			// later fixes are ignored.
			boolean hasGetAddress = false;
			
			@Override
		    public void onStatusChanged(String provider, int status, Bundle extras){
				}  
		    @Override  
		    public void onProviderEnabled(String provider){
		        }  
		    @Override  
		    public void onProviderDisabled(String provider){
		        }  
		    @Override  
		    public void onLocationChanged(Location l){
		    	if (!hasGetAddress){
		    		location = l;
			    	GetAddressJson getAddressJson = new GetAddressJson(PublishActivity.this, l.getLatitude(), l.getLongitude());
					getAddressJson.execute();
			    	hasGetAddress = true;
		    	}
		    }
		};  
		
		// A minimum time and distance of 0 ask for updates as often as the GPS provider delivers
		// them.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener); 
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener so that GPS updates stop once the screen is gone.
		locationManager.removeUpdates(locationListener);
		super.onDestroy();
	}

	/**
	 * Province and city come from the user profile, and the fourth argument is always empty. The
	 * bitmap is rendered at the current degree.
	 */
	private void uploadPageEvent(ArrayList<Tag> tags, String pageName, Geo geo){
		UploadPageEventJson uploadPageEventJson = new UploadPageEventJson(this, this, UserProfile.getMyProfile()
							.getCity().getProvinceName(), UserProfile.getMyProfile()
							.getCity().getName(), "", aq.id(R.id.content).getText().toString(), 
									geo, tags, PremiumController.getPremiumBitmap(degree), pageName);
		uploadPageEventJson.execute();
	}
	
	private void uploadPageEvent2Weibo(ArrayList<Tag> tags, String pageName, Geo geo){
		UploadPageEvent2WeiboJson uploadPageEvent2WeiboJson = new UploadPageEvent2WeiboJson(this, this, UserProfile.getMyProfile()
							.getCity().getProvinceName(), UserProfile.getMyProfile()
							.getCity().getName(), "", aq.id(R.id.content).getText().toString(),													
									geo, tags, PremiumController.getPremiumBitmap(degree), pageName);
		uploadPageEvent2WeiboJson.execute();
	}
	
	/**
	 * Adds tags in brand, class, taste, mood order and skips null ones, so the list holds zero to
	 * four entries.
	 */
	private ArrayList<Tag> makeTags(){
		ArrayList<Tag> tags = new ArrayList<Tag>();
		if (brandTag != null)
			tags.add(brandTag);
		if (classTag != null) 
			tags.add(classTag);
		if (tasteTag != null) 
			tags.add(tasteTag);
		if (moodTag != null) 
			tags.add(moodTag);
		return tags;
	}
	
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on resultCode, not requestCode. ADD_BRAND_TAG replaces all four tags at once,
		// and a category tag the result does not carry becomes null.
		if (resultCode == ResultCode.ADD_BRAND_TAG){
			pageName = data.getExtras().getString("pageName");
			brandTag = new Tag("-1", 0, "品牌", pageName, true);
			classTag = (Tag) data.getExtras().get("classTag");
			tasteTag = (Tag) data.getExtras().get("tasteTag");
			moodTag = (Tag) data.getExtras().get("moodTag");
		}
		else if (resultCode == ResultCode.SELECT_TAG){
			Tag tag = (Tag) data.getExtras().get("tag");
			// Chosen tags are marked with kind false, while brand tags are built with true.
			tag.setKind(false);
			if (tag.getTagTypeName().equals("类别"))
				classTag = tag;
			else if (tag.getTagTypeName().equals("口味"))
				tasteTag = tag;
			else if (tag.getTagTypeName().equals("氛围")){
				moodTag = tag;
				aq.id(R.id.plusTag).gone();
			}
			// The tag button is hidden once a mood is chosen, or once the class tag is anything
			// other than "美食".
			if (classTag != null && !classTag.getTagName().equals("美食")){
				aq.id(R.id.plusTag).gone();
			}
		}
		else if (resultCode == ResultCode.CONTENT_DATA){
			// Before the address lookup returns, geo is built from the raw fix as publish does;
			// without a fix it has zero coordinates.
			if (geo == null && location != null)
				geo = new Geo(location.getLatitude(), location.getLongitude(), location.getLatitude(), location.getLongitude());
			else if (geo == null)
				geo = new Geo(0, 0, 0, 0);
			geo.setAddress(data.getExtras().getString("content"));
			aq.id(R.id.address).text(Html.fromHtml("地址: " + geo.getAddress() + "<font color='#1a5798'>(点击修改)</font>"));
		}
		
		// Rebuilt after every result. For example, pageName "A" and a class tag named "B" give
		// "标签: A, B". An empty result leaves the existing label unchanged.
		StringBuilder sb = new StringBuilder();
		if (pageName != null)
			sb.append("标签: " + pageName);
		if (classTag != null)
			sb.append(", " + classTag.getName());
		if (tasteTag != null)
			sb.append(", " + tasteTag.getName());
		if (moodTag != null)
			sb.append(", " + moodTag.getName());
		if (!sb.toString().equals(""))
			aq.id(R.id.plusTag).text(sb.toString());
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void processObj1(Object obj1) {
		
	}

	@Override
	public void processObj2(Object obj1) {
		Intent in = new Intent(this, PageActivity.class);
		// Hands the created Page back to the caller under the "page" extra with the ADD_PAGE
		// result code.
		in.putExtra("page", (Page) obj1);
		setResult(ResultCode.ADD_PAGE, in);
		finish();
	}

	@Override
	public void processObj3(Object obj1) {
		
	}

	@Override
	public void processObj4(Object obj1) {
		// Uses the same page-name choice as the publish button.
		if (brandTag == null)
			uploadPageEvent2Weibo(makeTags(), "收藏夹", geo);
		else
			uploadPageEvent2Weibo(makeTags(), brandTag.getTagName(), geo);
	}
	
	@Override
	public void processObj5(Object obj1) {
		// A null result leaves geo and the label untouched. A Geo without an address still
		// replaces geo but shows the placeholder text.
		if (obj1 != null){
			Geo tempGeo = (Geo) obj1;
			if (tempGeo.getAddress() != null)
				aq.id(R.id.address).text(Html.fromHtml("地址: " + tempGeo.getAddress() + "<font color='#1a5798'>(点击修改)</font>"));
			else
				aq.id(R.id.address).text(Html.fromHtml("地址: 暂无" + "<font color='#1a5798'>(点击添加)</font>"));
			geo = tempGeo;
		}
	}
	
	@Override
	public void failConnect(Object obj1) {
		
	}

}
