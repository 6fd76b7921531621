package com.talviria.methods;

import android.app.Activity;

import com.talviria.methods.action.AuthDialogListener;
import com.talviria.methods.interfaces.ProcessData;
import com.weibo.net.Weibo;

public class PopMethods {
	
	/*
	 * starts Weibo authorization if there is no valid session;
	 * returns true when the session is already valid
	 */
	public static boolean checkWeiboOAuth(Activity activity, ProcessData process) {
		boolean isReady = true;
		if (!Weibo.getInstance().isSessionValid()) {
			Weibo weibo = Weibo.getInstance();
			weibo.setupConsumerConfig(Weibo.getAppKey(), Weibo.getAppSecret());
			weibo.setRedirectUrl("http://www.site.example/register/sina");
			// Authorization completes later through AuthDialogListener, which receives process. So
			// false means pending, not refused.
			weibo.authorize(activity, new AuthDialogListener(activity, process));
			isReady = false;
		}
		return isReady;
	}
	
}
