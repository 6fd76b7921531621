/*
 * Backs a list of statuses that callers append with add. Each row is drawn by
 * WeiboCommentAdapter.showRow from the status's user, creation time and text, so a favourite looks
 * exactly like a comment row.
 */
package com.talviria.dev;

import java.util.ArrayList;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talviria.weibo.WeiboCommentAdapter;
import com.talviria.weibo.WeiboStatus;

/**
 * 我收藏的微博列表
 */
public class WeiboFavoriteAdapter extends BaseAdapter {

	LayoutInflater inflater = null;
	ArrayList<WeiboStatus> statuses = new ArrayList<WeiboStatus>();

	public WeiboFavoriteAdapter(Activity activity) {
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must call it after adding for the list to
	 * redraw.
	 */
	public void add(WeiboStatus status) {
		statuses.add(status);
	}

	@Override
	public int getCount() {
		return statuses.size();
	}

	@Override
	public Object getItem(int position) {
		return statuses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeiboStatus status = statuses.get(position);
		return WeiboCommentAdapter.showRow(inflater, convertView, parent, status.getUser(),
				status.getCreated_at(), status.getText());
	}

}
