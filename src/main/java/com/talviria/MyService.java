/*
 * Downloads an installer package in the background while a status-bar notification shows its
 * progress, then turns that notification into one that opens the package installer. onStart posts
 * a 0% notification and starts downFile's worker thread; the worker writes progress into shared
 * fields and signals MyHandler, which redraws the percentage. When the stream ends, down() posts
 * update() to the handler, which swaps in the install intent, plays a sound and stops the service.
 */
package com.talviria;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.talviria.system.SystemSetting;
import com.talviria.utils.FilePath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyService extends Service{
	MyHandler handler=null;
	
	PendingIntent updatePendingIntent=null;
	Intent updateIntent=null;
	NotificationManager updateNotificationManager=null;
	Notification updateNotification=null;
	
	int index=0;
	/**
	 * Overwritten at download start from SystemSetting.size, not from the response; it must be
	 * nonzero before the first read, or the percentage division throws.
	 */
	int size=-1;
	int len=0;
	
	byte[] buffer=new byte[1024];
	
	int hasRead=0;
	
	Message message=null;
	
	boolean flag=true;
	
	String url=null;
	String fileName=null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onStart(Intent intent, int startId) {
		// 系统重启服务时 intent 为空，没有要下载的地址
		if(intent==null)
			return;
		updateNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		
		updateNotification = new Notification(R.drawable.icon, getString(R.string.notification_you_have_msg), System.currentTimeMillis());
		
		// Created in onStart, which runs on the main thread, so messages and posts from the worker
		// are handled on the main thread.
		handler=new MyHandler();
		
		updateIntent = new Intent(MyService.this,MainActivity.class);
		updatePendingIntent = PendingIntent.getActivity(MyService.this, 0, updateIntent, 0);
		
		updateNotification.tickerText=getString(R.string.notification_start_download);
		updateNotification.setLatestEventInfo(MyService.this, getString(R.string.msg_guike),"0%", updatePendingIntent);
		
		updateNotificationManager.notify(R.drawable.icon, updateNotification);
		
		url=intent.getExtras().getString("url");
		// Takes the text after the last '/': "…/dir/app.apk" gives "app.apk"; with no slash
		// lastIndexOf returns -1 and the whole url is kept.
		fileName=url.substring(url.lastIndexOf('/') + 1);
		
		downFile(url, fileName);
		
		super.onStart(intent, startId);
	}
	
	void downFile(final String url, final String fileName) {
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					size=SystemSetting.size;

					message=new Message();
					// what=2 has no branch in MyHandler, so this message causes no visible change.
					message.what=2;
					handler.sendMessage(message);
					
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						File file = new File(FilePath.getRoot(),getString(R.string.msg_guike) + ".apk");
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int count = 0;
						while ((len = is.read(buf)) != -1) {
							hasRead+=len;
							count++;
							// Example: hasRead 512000 of size 2048000 gives 25. The product is int
							// arithmetic, so it stays in range only while hasRead is under about
							// 21.4 million bytes.
							index=hasRead*100/size;
							fileOutputStream.write(buf, 0, len);
							// refresh the progress notification every 30 chunks
							if(count%30==0){
								message=new Message();
								message.what=1;
								handler.sendMessage(message);
							}
						}
					}
					fileOutputStream.flush();
					fileOutputStream.close();
					
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	void down(){
		handler.post(new Runnable(){
			@Override
			public void run() {
				update();
			}
		});
	}
	void update(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The path must name the same file that downFile wrote (FilePath.getRoot() plus the
		// msg_guike name and ".apk").
		intent.setDataAndType(Uri.fromFile(new File(FilePath.getRoot()+"/" + getString(R.string.msg_guike) + ".apk")),"application/vnd.android.package-archive");
		updatePendingIntent = PendingIntent.getActivity(MyService.this, 0, intent, 0);
		
		updateNotification.defaults = Notification.DEFAULT_SOUND;
		updateNotification.setLatestEventInfo(MyService.this, getString(R.string.msg_guike), "", updatePendingIntent);
		
		updateNotificationManager.notify(R.drawable.icon, updateNotification);
		
		// Stops the service; the posted notification stays up, and tapping it launches the
		// installer.
		stopSelf();
	}
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				// Decimal units: a size of 2500000 shows "2M)", while 800000 shows "800K)";
				// integer division drops any remainder.
				if(size>(1000*1000)){
					updateNotification.setLatestEventInfo(MyService.this, getString(R.string.notification_is_downloading)+size/(1000*1000)+"M)",index+"%", updatePendingIntent);
				}else{
					updateNotification.setLatestEventInfo(MyService.this, getString(R.string.notification_is_downloading)+size/1000+"K)",index+"%", updatePendingIntent);
				}
				updateNotificationManager.notify(R.drawable.icon, updateNotification);
			}
			super.handleMessage(msg);
		}
	}
}
