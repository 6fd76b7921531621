/*
 * Fetches the brand tag names linked to a keyword and hands them to the caller as a list of
 * strings. The background step reads the response into Tag objects, keeps only their names, and
 * stores them in a map keyed by keyword. The UI step reads that map rather than a return value, so
 * both steps share it.
 */
package com.talviria.page.connect;

import com.talviria.common.connect.BaseConnect;
import com.talviria.common.obj.SimpleObj;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.premium.Tag;
import com.talviria.utils.JsonHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class GetAssociateBrandTagsJson extends BaseConnect {
	
	ProcessData processData = null;
	String keyword = null;
	HashMap<String, ArrayList<String>> cache = null;

	public GetAssociateBrandTagsJson(ProcessData processData, String keyword){
		this.processData = processData;
		this.keyword = keyword;
		
		cache = new HashMap<String, ArrayList<String>>();
	}
	
	protected Void doInBackground(Void... voids) {
		// A keyword already in the map skips the request, and onPostExecute then delivers the
		// stored list.
		if(cache.containsKey(keyword)){
			return null;
		}else{
			myHttpGet.put("keyword", keyword);

			myResult = myHttpGet.doGet(MyURL.GET_ASSOCIATE_BRAND_TAGS_JSON());

			try {
				SimpleObjs objs = JsonHandler.readTags(myResult);
				
				// An empty result stores nothing, so onPostExecute calls no callback for that
				// keyword.
				if(objs.getObjectCount()>0){
					
					ArrayList<String> brandTags = new ArrayList<String>();
					for(SimpleObj obj:objs.getList()){
						Tag tag = (Tag)obj;
						brandTags.add(tag.getTagName());
					}
					
					cache.put(keyword, brandTags);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return super.doInBackground(voids);
		}
	}

	protected void onPostExecute(Void result) {
		// A null entry covers every case where nothing was stored, such as a parse error or an
		// empty tag list.
		if(cache.get(keyword) != null){
			processData.processObj1(cache.get(keyword));
		}
		
		super.onPostExecute(result);
	}

}
