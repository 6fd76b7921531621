/*
 * Logs a user in on a background thread, then reports the outcome through the ProcessData callback
 * on the UI thread. A profile cached in preferences for the same email skips the network.
 * Otherwise the email, password and software version are posted, and the profile, session ID and
 * result code are read from the reply. In both cases the nearby radius and premium flag are then
 * copied from preferences into SystemSetting.
 */
package com.talviria.system.connect;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.obj.ConnectResult;
import com.talviria.common.obj.ErrCode;
import com.talviria.methods.SpMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyHttpPost;
import com.talviria.network.MyURL;
import com.talviria.system.SystemSetting;
import com.talviria.user.UserProfile;
import com.talviria.utils.FilePath;
import com.talviria.utils.JsonHandler;

public class InitTask extends AsyncTask<Void, Void, Void> {
	String email = null;
	String password = null;
	String myResult = null;

	Activity activity = null;
	
	ProcessData processData = null;
	
	ConnectResult connectResult = null;
	
	UserProfile userProfile = null;
	
	String sessionID = null;
	
	public InitTask(Activity activity,String email,String password,ProcessData processData){
		this.activity = activity;
		this.email = email;
		this.password = password;
		this.processData = processData;
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		//尝试从本地读取userProfile
		userProfile = SpMethods.getMyUserProfile(activity);
		// Checks the image folder before any login work, whichever branch follows.
		FilePath.checkImageFolder();
		//直接登陆
		if(userProfile != null && userProfile.getEmail().equals(email)){
			// When the cached email matches, no request is made and the password is not used. The
			// result is built as OK with code "100".
			connectResult = new ConnectResult(true,"100");
		}else{
			//到网络读取userProfile
			MyHttpPost myHttpPost = new MyHttpPost();
			myHttpPost.put("email", email);
			myHttpPost.put("password", password);
			myHttpPost.put("softwareVersion", SystemSetting.SOFTWARE_VERSION);
			myResult = myHttpPost.doPost(MyURL.USER_LOGIN_JSON());
			//读取userProfile
			try {
				// A failed parse leaves userProfile null; the session ID below is read separately
				// and may still succeed.
				userProfile = JsonHandler.readUserProfile(myResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
			//读取session ID
			try {
				sessionID = JsonHandler.readSessionID(myResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
			//保存userProfile到本地
			if(userProfile!=null){
				// Stores the raw reply, not the parsed object, and only when a profile was parsed.
				SpMethods.setMyUserProfile(activity,myResult);
			}
			//读取返回结果
			try {
				connectResult = JsonHandler.readRequest(myResult);
			} catch (Exception e) {
				// An unreadable reply is treated as ErrCode.DISCONNECT, so onPostExecute always
				// finds connectResult set.
				connectResult = new ConnectResult(false,ErrCode.DISCONNECT);
				e.printStackTrace();
			}
		}
		SystemSetting.setNearbyRadius(SpMethods.getNearbyRadius(activity));
		SystemSetting.setNeedPremium(SpMethods.isNeedPremium(activity));
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		//如果验证邮件服务器正常，且服务器上存在这个邮箱
		if(connectResult.isOk()&&userProfile!=null){//OK
			//记住userProfile进系统缓存
			UserProfile.initMyProfile(userProfile);
			//处理传送进来的数据
			processData.processObj1(userProfile);
		}else{
			//STEP1.如果这个邮箱不存在
			if(connectResult.getErrCode().equals(ErrCode.NO_EMAIL_EXIST_ERROR)){
				Toast.makeText(activity, R.string.toast_email_not_exist, Toast.LENGTH_SHORT).show();
				//处理传送进来的数据
				processData.failConnect(connectResult.getErrCode());
			}else if(connectResult.getErrCode().equals(ErrCode.NO_USER_NAME_ERROR)){//如果没有用户名
				// A missing user name is not a failure: the session ID from this reply goes to
				// processObj2 instead of failConnect.
				Toast.makeText(activity, R.string.toast_no_user_name, Toast.LENGTH_LONG).show();
				//处理传送进来的数据
				processData.processObj2(sessionID);
			}else if(connectResult.getErrCode().equals(ErrCode.PASSWORD_ERROR)){//如果用户密码不对
				Toast.makeText(activity, R.string.toast_password_not_correct, Toast.LENGTH_SHORT).show();
				//处理传送进来的数据
				processData.failConnect(connectResult.getErrCode());
			}else{//STEP2.如果服务器没有反应
				// DISCONNECT and every unlisted error code end here.
				Toast.makeText(activity, R.string.toast_disconnect, Toast.LENGTH_SHORT).show();
				//处理传送进来的数据
				processData.failConnect(connectResult.getErrCode());
			}
		}
		super.onPostExecute(result);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
