/*
 * Adapts the list inside a SimpleObjs to a ListView without copying it, so later changes to that
 * list show after notifyDataSetChanged. Rows are drawn by the static showRow, which
 * WeiboFavoriteAdapter also uses, so both lists share one row layout and format.
 */
package com.talviria.weibo;

import java.util.Date;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talviria.R;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.StringMethods;
import com.talviria.methods.TimeMethods;

/**
 * 微博评论列表，直接使用传入的 SimpleObjs
 */
public class WeiboCommentAdapter extends BaseAdapter {

	LayoutInflater inflater = null;
	SimpleObjs comments = null;

	public WeiboCommentAdapter(Activity activity, SimpleObjs comments) {
		inflater = LayoutInflater.from(activity);
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.getList().size();
	}

	@Override
	public Object getItem(int position) {
		return comments.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every element of the list must be a WeiboComment, or this cast throws.
		WeiboComment comment = (WeiboComment) getItem(position);
		return showRow(inflater, convertView, parent, comment.getUser(),
				comment.getCreated_at(), comment.getText());
	}

	/**
	 * 一行微博内容：发布人、时间和文字，没有发布人时显示 msg_unknown_name
	 */
	public static View showRow(LayoutInflater inflater, View convertView, ViewGroup parent,
			WeiboUser user, Date createdAt, String text) {
		// A recycled row is reused as it is; all three text views are rewritten below, so nothing
		// from its old item remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.weibo_comment_short, parent, false);
		}
		// After the name, the time is formatted by TimeMethods.getStringPreview and the text by
		// StringMethods.parseWeiboMessage rather than being shown raw.
		TextView nameText = (TextView) convertView.findViewById(R.id.weiboName);
		if (user != null) {
			nameText.setText(user.getScreenName());
		} else {
			nameText.setText(R.string.msg_unknown_name);
		}
		((TextView) convertView.findViewById(R.id.comment_at)).setText(TimeMethods
				.getStringPreview(createdAt));
		((TextView) convertView.findViewById(R.id.comment)).setText(StringMethods
				.parseWeiboMessage(text));
		return convertView;
	}

}
