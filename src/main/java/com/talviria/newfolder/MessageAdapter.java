/*
 * Adapts a SimpleObjs of Message items to list rows built from the weibo_comment_short layout,
 * showing the author name, a time preview and the parsed message text. Rows are recycled through a
 * view holder kept in the view's tag, so findViewById runs only when a row is first inflated. add
 * appends to the same SimpleObjs the adapter reads from, so notifyDataSetChanged is needed
 * afterwards for the new item to show.
 */
package com.talviria.newfolder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talviria.R;
import com.talviria.common.obj.Message;
import com.talviria.common.obj.SimpleObj;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.StringMethods;
import com.talviria.methods.TimeMethods;

public class MessageAdapter extends BaseAdapter {

	LayoutInflater inflater = null;
	SimpleObjs messages = null;

	public MessageAdapter(Activity activity, SimpleObjs weibos) {
		super();
		inflater = LayoutInflater.from(activity);
		this.messages = weibos;
	}

	public void add(SimpleObj object) {
		messages.addObject(object);
	}

	@Override
	public int getCount() {
		return messages.getList().size();
	}

	@Override
	public Object getItem(int position) {
		return messages.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.weibo_comment_short, parent,
					false);
			holder = new MyViewHolder();
			holder.userNameText = (TextView) convertView
					.findViewById(R.id.weiboName);
			holder.create_atText = (TextView) convertView
					.findViewById(R.id.comment_at);
			holder.messageText = (TextView) convertView
					.findViewById(R.id.comment);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}

		// Items are cast to Message, so the list may only hold Message objects.
		Message message = (Message) messages.getList().get(position);
		// A null or empty user name falls back to the msg_unknown_name string resource.
		if (message.getUserProfile().getUserName() != null
				&& !message.getUserProfile().getUserName().equals("")) {
			holder.userNameText.setText(message.getUserProfile().getUserName());
		} else {
			holder.userNameText.setText(R.string.msg_unknown_name);
		}
		holder.create_atText.setText(TimeMethods.getStringPreview(message
				.getCreated_at()));
		holder.messageText.setText(StringMethods.parseWeiboMessage(message
				.getContent()));
		return convertView;
	}

	static class MyViewHolder {
		TextView userNameText;
		TextView create_atText;
		TextView messageText;
	}

}
