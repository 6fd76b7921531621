/*
 * Adapts a SimpleObjs of Message replies to my_reply_short rows. Each row shows the reply's
 * author, time and text, plus the Premium it belongs to as a mention line and a thumbnail. Text
 * views are recycled through a view holder kept in the view tag, while the premium parts and the
 * click handlers are bound through AQuery on every getView call. Tapping the premium line opens
 * PremiumActivity, and tapping the row background opens ReplyCommentActivity for that reply.
 */
package com.talviria.newfolder;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.talviria.R;
import com.talviria.common.obj.Message;
import com.talviria.common.obj.SimpleObj;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.StringMethods;
import com.talviria.methods.TimeMethods;
import com.talviria.premium.Premium;
import com.talviria.premium.PremiumActivity;

public class MyReplyAdapter extends BaseAdapter {

	LayoutInflater inflater = null;
	SimpleObjs messages = null;
	Activity activity = null;

	public MyReplyAdapter(Activity activity, SimpleObjs weibos) {
		super();
		inflater = LayoutInflater.from(activity);
		this.messages = weibos;
		this.activity = activity;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_reply_short, parent,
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

		Message message = (Message) messages.getList().get(position);

		AQuery aq = new AQuery(convertView);

		// An empty premium content shows the author mention with a fixed placeholder suffix
		// instead of ": content"; getContent must not return null here.
		if (message.getPremium().getContent().equals("")) {
			aq.id(R.id.content).text(
					"@" + message.getPremium().getUserProfile().getUserName()
							+ "(暂无内容)");
		} else {
			aq.id(R.id.content).text(
					"@" + message.getPremium().getUserProfile().getUserName()
							+ ": " + message.getPremium().getContent());
		}

		// Loads the premium thumbnail through AQuery with memory and file caching enabled.
		aq.id(R.id.premiumImage).image(
				message.getPremium().getThumbImageUrl(), true, true, 120, 0,
				null, 0, 1);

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

		// The premium is stored as the view tag and read back in onClick, so a recycled row's
		// listener opens the premium bound last, not the one from when the row was created.
		aq.id(R.id.content).tag(message.getPremium());
		aq.id(R.id.content).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PremiumActivity.class);
				intent.putExtra("premium", (Premium) v.getTag());
				activity.startActivity(intent);
			}
		});

		aq.id(R.id.short_bg_layout).tag(message);
		aq.id(R.id.short_bg_layout).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message message = (Message) v.getTag();
				Intent intent = new Intent(activity, ReplyCommentActivity.class);
				intent.putExtra("comment", message);
				// The reply screen takes the premium from the message itself, since this adapter
				// holds no separate premium.
				intent.putExtra("premium", message.getPremium());
				activity.startActivity(intent);
			}
		});

		return convertView;
	}

	static class MyViewHolder {
		TextView userNameText;
		TextView create_atText;
		TextView messageText;
	}

}
