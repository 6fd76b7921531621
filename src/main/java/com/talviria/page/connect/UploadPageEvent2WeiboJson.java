/*
 * Publishes a tagged, located post with an image, attaches it to a named page, and then shares it
 * to Weibo. The background task chains three server calls: a form POST that creates the premium
 * and returns its ID, a multipart upload of the bitmap under that ID, and a GET that records the
 * premium as a page event. Each call runs only while connectResult reads OK. After the page is
 * read back, the image URL of its first event is posted to Weibo.
 */
package com.talviria.page.connect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.connect.Connect;
import com.talviria.common.obj.ConnectResult;
import com.talviria.common.obj.ErrCode;
import com.talviria.common.obj.Geo;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MultiPost;
import com.talviria.network.MyURL;
import com.talviria.page.Page;
import com.talviria.premium.Tag;
import com.talviria.user.UserProfile;
import com.talviria.utils.JsonHandler;
import com.talviria.weibo.WeiboMethods;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class UploadPageEvent2WeiboJson extends Connect{
	
	ProcessData processData = null;

	String provinceName = null;
	String cityName = null;
	String districtName = null;
	String content = null;
	
	Geo geo = null;
	ArrayList<Tag> tagsForUpload = null;

	Bitmap bitmap = null;
	
	HashMap<String, String> params = null;
	
	String pageName = null;
	
	Page page = null;
	
	public UploadPageEvent2WeiboJson(Activity activity, ProcessData processData, String provinceName, String cityName, String districtName, String content, Geo geo, ArrayList<Tag> tagsForUpload, Bitmap bitmap, String pageName){
		super(activity, R.string.connect_sending_premium);
		
		this.processData = processData;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.districtName = districtName;
		this.content = content;
		this.geo = geo;
		this.tagsForUpload = tagsForUpload;
		this.bitmap = bitmap;
		
		this.params = new HashMap<String, String>();
		
		this.pageName = pageName;
	}
	
	protected Void doInBackground(Void... voids) {
		StringBuffer tagTypeNames = new StringBuffer();
		StringBuffer tagNames = new StringBuffer();
		StringBuffer kinds = new StringBuffer();
		
		// comma-separated tag lists, no trailing comma
		for(int i=0; i<tagsForUpload.size(); i++){			
			// The last tag gets no separator. For example, tags named a and b give tagNames "a,b"
			// and tagCount "2". The tag types and kinds are joined the same way, and an empty list
			// leaves all three strings empty.
			if(i==tagsForUpload.size()-1){
				tagTypeNames.append(tagsForUpload.get(i).getTagTypeName());
				tagNames.append(tagsForUpload.get(i).getTagName());
				kinds.append(tagsForUpload.get(i).isClassTag);
			}else{
				tagTypeNames.append(tagsForUpload.get(i).getTagTypeName()+",");
				tagNames.append(tagsForUpload.get(i).getTagName()+",");
				kinds.append(tagsForUpload.get(i).isClassTag+",");
			}
		}
		
		myHttpPost.put("provinceName", provinceName);
		myHttpPost.put("cityName", cityName);
		myHttpPost.put("districtName", districtName);
		myHttpPost.put("content", content);
		myHttpPost.put("address", geo.getAddress());
		myHttpPost.put("latitude", String.valueOf(geo.getLatitude()));
		myHttpPost.put("longitude", String.valueOf(geo.getLongitude()));
		myHttpPost.put("earthLatitude", String.valueOf(geo.getEarthLatitude()));
		myHttpPost.put("earthLongitude", String.valueOf(geo.getEarthLongitude()));
		
		myHttpPost.put("tagCount", String.valueOf(tagsForUpload.size()));
		
		myHttpPost.put("tagTypeNames", tagTypeNames.toString());
		myHttpPost.put("tagNames", tagNames.toString());
		
		myHttpPost.put("kinds", kinds.toString());
		
		myResult = myHttpPost.doPost(MyURL.UPLOAD_GUIKE_PREMIUM_JSON());

		// premiumID stays null if the first response fails to parse, and both later calls send it.
		String premiumID = null;
		try {
			connectResult = JsonHandler.readRequest(myResult);
			premiumID = JsonHandler.readPremiumID(myResult);
		} catch (JSONException e) {
			// A JSON error counts as a failed connection, which skips the image upload.
			connectResult = new ConnectResult(false, ErrCode.DISCONNECT);
			e.printStackTrace();
		}
		
		// upload the image for the created premium
		if(connectResult.isOk()){
			// The multipart request carries the session ID and premium ID in params, and sends the
			// bitmap under the form field image.
			params.put("sessionID", UserProfile.getMyProfile().getSessionID());
			params.put("premiumID", premiumID);
			myResult = MultiPost.doPost(MyURL.UPLOAD_GUIKE_PREMIUM_IMAGE_JSON(), params, "image", bitmap);
		}
		
		try {
			// The parsed result of the image upload decides whether the page event is recorded.
			connectResult = JsonHandler.readRequest(myResult);
		} catch (JSONException e) {
			connectResult = new ConnectResult(false, ErrCode.DISCONNECT);
			e.printStackTrace();
		}
		
		// attach the premium to the page as a new event
		if(connectResult.isOk()){
			// The GET parameters are cleared first, so the page event request carries only the
			// fields set below.
			myHttpGet.clear();
			
			myHttpGet.put("sessionID", UserProfile.getMyProfile().getSessionID());
			myHttpGet.put("premiumID", premiumID);
			
			myHttpGet.put("status", "0");
			
			myHttpGet.put("pageName", pageName);
			myHttpGet.put("event", "@"+UserProfile.getMyProfile().getUserName()+" 发表了新的日志");
			
			myResult = myHttpGet.doGet(MyURL.SET_PAGE_EVENT_JSON());
		}
		
		try {
			connectResult = JsonHandler.readRequest(myResult);
		} catch (JSONException e) {
			connectResult = new ConnectResult(false, ErrCode.DISCONNECT);
			e.printStackTrace();
		}
		
		if(connectResult.isOk()){
			
			
			try {
				page = JsonHandler.readPage(myResult);
				
				// The Weibo share runs only when the returned page has at least one event, and it
				// takes the image URL from event 0.
				if(page.getEvents().size()>0){
					try{
						String weiboText = content;
						// An empty content string is replaced by a fixed default text, so the
						// Weibo post never goes out blank.
						if(content.equals("")){
							weiboText = "我刚去过这里";
						}
						
						WeiboMethods.uploadWithUrl(activity, Weibo.getInstance(), Weibo.getAppKey(), page.getEvents().get(0).getPremium().getOriginalImageUrl(), weiboText, String.valueOf(geo.getLatitude()), String.valueOf(geo.getLongitude()));
					}catch (WeiboException e) {
						e.printStackTrace();
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return super.doInBackground(voids);
	}

	protected void onPostExecute(Void result) {
		if(connectResult.isOk()){
			
			// Page data is flagged as needing an update before the new page is handed to
			// processObj2.
			Page.setNeedUpdate(true);

			Toast.makeText(activity, "上传信息成功", Toast.LENGTH_SHORT).show();
			
			processData.processObj2(page);
		}else{
			processData.failConnect(null);

			Toast.makeText(activity, R.string.toast_disconnect, Toast.LENGTH_SHORT).show();
		}
		
		super.onPostExecute(result);
	}

}
