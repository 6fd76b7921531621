/*
 * Searches users by nickname. onCreate adds a header above the result list, binds an empty
 * UserProfileAdapter, attaches a DefaultWatcher to the keyword field, and wires the search button
 * to start SearchUsersJson with this activity as the callback. Results arrive in processObj1 and
 * replace the whole list.
 */
package com.talviria.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.talviria.R;
import com.talviria.common.obj.SimpleObj;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.user.connect.SearchUsersJson;
import com.talviria.utils.DefaultWatcher;

public class SearchUserActivity extends Activity implements ProcessData{

	AQuery aq = null;
	UserProfileAdapter adapter = null;
	DefaultWatcher watcher = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_user_activity);
		
		aq = new AQuery(this);
		
		aq.id(R.id.back).clicked(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		View header = LayoutInflater.from(SearchUserActivity.this).inflate(R.layout.search_header_view, null);
		// The header is added before the adapter is set, which older ListView versions require.
		aq.id(R.id.list).getListView().addHeaderView(header);
		
		adapter = new UserProfileAdapter(this);
		aq.id(R.id.list).adapter(adapter);
		
		//set hint in the search window
		aq.id(R.id.hint).text("输入用户昵称");
		
		watcher = new DefaultWatcher(aq.id(R.id.keyword).getEditText(), 20, aq.id(R.id.hint).getTextView());
		aq.id(R.id.keyword).getEditText().addTextChangedListener(watcher);
		
		aq.id(R.id.search).clicked(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Only an empty field is rejected; a keyword of spaces alone is still sent.
				if(aq.id(R.id.keyword).getText().toString().equals("")){
					Toast.makeText(SearchUserActivity.this, R.string.toast_keyword_input, Toast.LENGTH_SHORT).show();
				}else{
					SearchUsersJson searchUsersJson = new SearchUsersJson(SearchUserActivity.this, SearchUserActivity.this, aq.id(R.id.keyword).getText().toString());
					searchUsersJson.execute();
				}
			}
		});
	}

	@Override
	public void processObj1(Object object) {
		if(object != null){
			// Clearing first makes each search replace the earlier results instead of adding to
			// them. A null result skips this, so the old results stay.
			adapter.clear();
			SimpleObjs simpleObjs = (SimpleObjs)object;
			for(SimpleObj simpleObj : simpleObjs.getList()){
				// Each returned item must be a UserProfile, or the cast throws.
				adapter.add((UserProfile)simpleObj);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void processObj2(Object object) {
		
	}

	@Override
	public void processObj3(Object object) {
		
	}

	@Override
	public void processObj4(Object object) {
		
	}

	@Override
	public void processObj5(Object object) {
		
	}

	@Override
	public void failConnect(Object object) {
		
	}

}
