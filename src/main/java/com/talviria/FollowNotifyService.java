/*
 * Posts a sound-alerting notification about new followers when the service is started with a
 * nonzero "followCount" extra, and tapping it opens MyFollowersActivity. Each onStart rebuilds the
 * notification objects and posts under id R.drawable.icon + 1, one below the comment
 * notification's id, so a new count replaces the previous follower notice only.
 */
package com.talviria;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talviria.user.MyFollowersActivity;

public class FollowNotifyService extends Service{
	NotificationManager followNotificationManager=null;
	Notification followNotification=null;
	PendingIntent followPendingIntent=null;
	Intent followIntent=null;
	
	int followCount=0;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onStart(Intent intent, int startId) {
		followNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		followNotification = new Notification(R.drawable.icon, "你有新的粉丝", System.currentTimeMillis());
		followIntent = new Intent(FollowNotifyService.this,MyFollowersActivity.class);
		followPendingIntent = PendingIntent.getActivity(FollowNotifyService.this, 0, followIntent, 0);
		
		if(intent!=null){
			// Extras must be present or this throws; an absent "followCount" key yields 0 and
			// nothing is posted.
			followCount=intent.getExtras().getInt("followCount");
	
			if(followCount!=0){
				followNotification.defaults = Notification.DEFAULT_SOUND;
				followNotification.tickerText="新增"+followCount+"粉丝";
				followNotification.setLatestEventInfo(FollowNotifyService.this, "新增"+followCount+"粉丝", null, followPendingIntent);
				// its own id, so that it does not replace the comment notification
				followNotificationManager.notify(R.drawable.icon + 1, followNotification);
			}
			
			super.onStart(intent, startId);
		}
	}
}
