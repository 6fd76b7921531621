/*
 * Shows favourite statuses in a list and opens the premium-setting screen for the row tapped.
 * onCreate starts a download of the statuses and attaches an adapter that starts empty. When
 * processObj1 gets the downloaded list it appends every status and redraws. A tapped row's status
 * goes to SetWeiboPremiumActivity as the "status" extra. The other callbacks, failConnect among
 * them, do nothing.
 */
package com.talviria.dev;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.talviria.R;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.weibo.WeiboStatus;
import com.talviria.weibo.connect.GetWeiboFavoritesJson;

import java.util.ArrayList;
import java.util.Iterator;

public class WeiboFavoritesActivity extends Activity implements ProcessData{
	
	WeiboFavoriteAdapter adapter=null;
	ListView favoriteList=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_favorite_activity);
		favoriteList=(ListView) this.findViewById(R.id.favoriteList);
		
		GetWeiboFavoritesJson getFavoriteWeiboJson=new GetWeiboFavoritesJson(this, this);
		getFavoriteWeiboJson.execute();
		
		adapter=new WeiboFavoriteAdapter(this);
		favoriteList.setAdapter(adapter);
		
		favoriteList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent=new Intent(WeiboFavoritesActivity.this,SetWeiboPremiumActivity.class);
				// The cast selects the putExtra overload for the status type, and the receiving
				// screen reads it back under the same key.
				intent.putExtra("status", (WeiboStatus)adapter.getItem(position));
				WeiboFavoritesActivity.this.startActivity(intent);
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void processObj1(Object obj) {
		// The result is cast to a list of statuses; items are appended after any rows already
		// shown, not replacing them.
		ArrayList<WeiboStatus> list=(ArrayList<WeiboStatus>)obj;
		Iterator<WeiboStatus> it=list.iterator();
		while(it.hasNext()){
			adapter.add(it.next());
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

	/**
	 * A failed download leaves the list as it is, empty if nothing arrived before.
	 */
	@Override
	public void failConnect(Object obj) {
		
	}

}
