/*
 * Posts a sound-alerting notification about new comments each time the service is started with a
 * nonzero "commentCount" extra, and tapping it opens MyReplyListActivity. Every onStart rebuilds
 * the manager, notification and pending intent from scratch and reuses the id R.drawable.icon + 2,
 * so a later start replaces the earlier entry rather than stacking a new one.
 */
package com.talviria;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talviria.premium.MyReplyListActivity;

public class CommentNotifyService extends Service{
	NotificationManager commentNotificationManager=null;
	Notification commentNotification=null;
	PendingIntent commentPendingIntent=null;
	Intent commentIntent=null;
	
	int commentCount=0;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onStart(Intent intent, int startId) {
		commentNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		
		commentNotification = new Notification(R.drawable.icon, getString(R.string.notification_you_have_msg), System.currentTimeMillis());
		commentIntent = new Intent(CommentNotifyService.this,MyReplyListActivity.class);
		commentPendingIntent = PendingIntent.getActivity(CommentNotifyService.this, 0, commentIntent, 0);
		
		if(intent!=null){
			// The intent must carry extras, or getExtras() returns null and this line throws; a
			// missing key reads as 0, which skips the notification.
			commentCount=intent.getExtras().getInt("commentCount");
			
			if(commentCount!=0){
				commentNotification.defaults = Notification.DEFAULT_SOUND;
				commentNotification.tickerText="收到"+commentCount+"条来自四方街的评论";
				commentNotification.setLatestEventInfo(CommentNotifyService.this, "收到"+commentCount+"条来自四方街的评论",null,commentPendingIntent);
				// its own id, so that it does not replace the download notification
				commentNotificationManager.notify(R.drawable.icon + 2, commentNotification);
			}
			
			super.onStart(intent, startId);
		}
	}
}
