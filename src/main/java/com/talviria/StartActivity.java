/*
 * Serves as the entry screen: it either logs in automatically with stored credentials or shows a
 * login form, and it coordinates Weibo login and account binding. onCreate first stores carrier,
 * APN and screen width in static settings, then publishes itself through a static instance so
 * RegisterActivity can hand it authorization values. Login runs through InitTask with this
 * activity as its ProcessData callback. processObj1 opens MainActivity, first sending any pending
 * Weibo binding. processObj2 asks for a user name, processObj3 and processObj4 handle Weibo
 * results, and failConnect returns to the form. initLogin may run many times, and each run rebinds
 * views and listeners.
 */
package com.talviria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talviria.common.obj.ErrCode;
import com.talviria.methods.SpMethods;
import com.talviria.methods.action.AuthDialogListener;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.network.MyURL;
import com.talviria.system.SystemSetting;
import com.talviria.system.connect.InitTask;
import com.talviria.user.ChangeUserNameActivity;
import com.talviria.user.connect.UserAuth4SinaJson;
import com.talviria.user.connect.UserLogin4SinaJson;
import com.talviria.utils.ApnUtil;
import com.talviria.utils.DefaultWatcher;
import com.talviria.utils.EmailWatcher;
import com.weibo.net.Weibo;

public class StartActivity extends Activity implements ProcessData{
    /**
     * Holds the most recently created StartActivity; RegisterActivity.processObj4 reads it to
     * deliver authorization values.
     */
    static StartActivity instance=null;
    ViewGroup loginZone=null;
    ViewGroup startUp=null;
    Button toRegister=null;
    Button login=null;
    CheckBox rememberPwd=null;
    CheckBox autoLogin=null;
    AutoCompleteTextView loginName=null;
    EditText loginPwd=null;
    EmailWatcher watcher1=null;
    DefaultWatcher watcher2=null;
    TextView default1=null;
    TextView default2=null;
    View weiboLoginButton=null;
    /**
     * Holds Weibo uid, access_token and expires_in; when it is non-null at a successful login,
     * processObj1 sends them for binding.
     */
    Bundle authValues=null;
    View quickActionView=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_activity);
		// Runs before any InitTask, so the static network and screen settings are already filled
		// in.
		initSetting();
		instance=this;
		// The auto-login path skips initLogin, so the form fields stay null until initLogin runs;
		// failConnect and onActivityResult therefore call it before touching them.
		if(SpMethods.isAutoLogin(StartActivity.this)){
		    InitTask initTask=new InitTask(StartActivity.this,SpMethods.getEmail(StartActivity.this) ,SpMethods.getPassword(StartActivity.this),StartActivity.this);
			initTask.execute();
		}else{
			initLogin();
		}
		
		//首次启动且未保存邮箱时打开注册界面
		if(SpMethods.isFirstTime(StartActivity.this) && SpMethods.getEmail(StartActivity.this)==null){
			Intent intent=new Intent(StartActivity.this,RegisterActivity.class);
			startActivityForResult(intent, 1);
		}
	}
	public static StartActivity getInstance(){
		return instance;
	}
	public void setAuthValues(Bundle bundle){
		authValues=bundle;
	}
	/**
	 * Binds the form views, prefills them from SpMethods and attaches listeners; it is safe to
	 * call again because watchers are swapped rather than stacked.
	 */
	public void initLogin(){
	    getWindow().setSoftInputMode(
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		loginZone=(ViewGroup)findViewById(R.id.loginZone);
		startUp=(ViewGroup)findViewById(R.id.startUp);
		loginZone.setVisibility(View.VISIBLE);
		startUp.setVisibility(View.GONE);
		loginName=(AutoCompleteTextView)findViewById(R.id.loginName);
		loginPwd=(EditText)findViewById(R.id.loginPassword);
		rememberPwd=(CheckBox)findViewById(R.id.rememberPwd);
		autoLogin=(CheckBox)findViewById(R.id.autoLogin);
		toRegister=(Button)findViewById(R.id.register);
		login=(Button)findViewById(R.id.login);
		default1=(TextView)findViewById(R.id.default1);
		default2=(TextView)findViewById(R.id.default2);
		weiboLoginButton=findViewById(R.id.weiboLogin);
		quickActionView=findViewById(R.id.quickAction);
		loginName.setText(SpMethods.getEmail(StartActivity.this));
		// Hints are hidden only when an email is stored; the password is restored only if the
		// remember flag is also set.
		if(SpMethods.getEmail(StartActivity.this)!=null){
			default1.setVisibility(View.GONE);
			if(SpMethods.isRememberPwd(StartActivity.this)){
				rememberPwd.setChecked(true);
				loginPwd.setText(SpMethods.getPassword(StartActivity.this));
			    default2.setVisibility(View.GONE);
			}
		}
		//initLogin 会再次运行，先移除上次加的 watcher
		loginName.removeTextChangedListener(watcher1);
		loginPwd.removeTextChangedListener(watcher2);
		watcher1=new EmailWatcher(loginName,40,default1,this);	
	    watcher2=new DefaultWatcher(loginPwd,20,default2);
	    loginName.addTextChangedListener(watcher1);
	    loginPwd.addTextChangedListener(watcher2);
	    toRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(StartActivity.this,RegisterActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		// The remember flag is written to SpMethods as soon as the box changes, not at login.
		rememberPwd.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpMethods.setRememberPwd(StartActivity.this, isChecked);			
			}
		});
		autoLogin.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Auto-login can only be turned on while remember is checked; otherwise the box
				// unchecks itself and shows a toast.
				if(rememberPwd.isChecked()){
               SpMethods.setAutoLogin(StartActivity.this, isChecked);	
               }else{
            	autoLogin.setChecked(false);
            	Toast.makeText(StartActivity.this, R.string.toast_save_password_first, Toast.LENGTH_SHORT).show();
               }
			}
		});
		login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the form for the startup panel while InitTask runs; on failure,
				// failConnect brings the form back through initLogin.
				loginZone.setVisibility(View.GONE);
				startUp.setVisibility(View.VISIBLE);
			    // Credentials are saved and the old profile cleared before the outcome is known,
			    // so auto-login and onActivityResult see the values just entered.
			    SpMethods.setEmail(StartActivity.this, loginName.getText().toString());
			    SpMethods.setPassword(StartActivity.this, loginPwd.getText().toString());
			    SpMethods.clearMyUserProfile(StartActivity.this);
			    InitTask initTask=new InitTask(StartActivity.this,loginName.getText().toString(),loginPwd.getText().toString(),StartActivity.this);
				initTask.execute();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(loginPwd.getWindowToken(), 0);
			}
		});
		weiboLoginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loginZone.setVisibility(View.GONE);
				startUp.setVisibility(View.VISIBLE);
				Weibo weibo=Weibo.getInstance();
				// Unlike RegisterActivity, no dialog is requested here, and the form is already
				// hidden behind the startup panel.
				weibo.setIsShowDialog(false);
				weibo.setupConsumerConfig(Weibo.getAppKey(), Weibo.getAppSecret());
				weibo.setRedirectUrl("http://www.app-site.example/register/sina");
				weibo.authorize(StartActivity.this, new AuthDialogListener(StartActivity.this,StartActivity.this));
			}
		});
	}
	
    private  void initSetting(){
    	/*
    	 * 根据IMSI判断运营商
    	 */
    	TelephonyManager telManager = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
		 // The subscriber ID is null without a readable SIM; the net type is then left unchanged.
		 String imsi = telManager.getSubscriberId();
		 if(imsi!=null){
			 // Each group of prefixes maps to one net-type constant; any other non-null ID maps to
			 // UNKNOWN.
			 if (imsi.startsWith("46000") || imsi.startsWith("46002"))
				 MyURL.setNetType(MyURL.CHINA_MOBILE);
			else if(imsi.startsWith("46001") || imsi.startsWith("46006"))
				MyURL.setNetType(MyURL.CHINA_NET);
	        else if(imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("20404"))
                MyURL.setNetType(MyURL.CHINA_TELECOM);
	        else
	        	MyURL.setNetType(MyURL.UNKNOWN);
		 }
		 /*
		  * 获取APN接入点
		  */
		 ApnUtil apnUtil=new ApnUtil(StartActivity.this);
		 // Other APN values fall through and leave the current type as it was.
		 if(apnUtil.getCurrentUsedAPNType()==ApnUtil.APNType.CMWAP){
              ApnUtil.setCurrentType(ApnUtil.APNType.CMWAP);
		 }else if(apnUtil.getCurrentUsedAPNType()==ApnUtil.APNType.CMNET){
             ApnUtil.setCurrentType(ApnUtil.APNType.CMNET);
		 }else if(apnUtil.getCurrentUsedAPNType()==ApnUtil.APNType.Unknow){
			 ApnUtil.setCurrentType(ApnUtil.APNType.Unknow);
		 }
		 /*
		  * 获取并设置屏幕宽度
		  */
		 DisplayMetrics  metric = getResources().getDisplayMetrics();  
		 // The width is always stored, but the screen type is set only for widths of exactly 240,
		 // 320 or 480; for example, a width of 720 keeps the earlier screen type.
		 int width=metric.widthPixels; 
		 SystemSetting.setWidthPixels(width);
		 if(width==240)
            SystemSetting.setScreenType(SystemSetting.SCREEN_240_320);		 
		 else if(width==320)
	        SystemSetting.setScreenType(SystemSetting.SCREEN_320_480);
		 else if(width==480)
			SystemSetting.setScreenType(SystemSetting.SCREEN_480_800); 
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rebuilds the form whatever the result code, then shows the saved email, such as the one
		// RegisterActivity.processObj1 just stored.
		initLogin();
	    loginName.setText(SpMethods.getEmail(StartActivity.this));
	    if(SpMethods.getEmail(StartActivity.this)!=null)
	    default1.setVisibility(View.GONE);
	    // Hides the password hint whenever any password is stored, whether or not the remember
	    // flag is set.
	    if(SpMethods.getPassword(StartActivity.this)!=null)
	    default2.setVisibility(View.GONE);
	}
	@Override
	public void processObj1(Object obj) {
		// Sends any pending Weibo binding without a progress dialog, then moves on to MainActivity
		// whether or not there was one.
		if(authValues!=null){
		UserAuth4SinaJson userAuth4SinaJson=new UserAuth4SinaJson(this, authValues.getString("uid"), authValues.getString("access_token"), authValues.getString("expires_in"));
		userAuth4SinaJson.setProgressDialog(false);
		userAuth4SinaJson.execute();
		}
		Intent intent=new Intent(StartActivity.this,MainActivity.class);
		startActivity(intent);		
	}

	@Override
	public void processObj2(Object obj) {
		// Expects obj to be the session ID String; when ChangeUserNameActivity returns,
		// onActivityResult shows the login form again.
		Intent intent=new Intent(StartActivity.this,ChangeUserNameActivity.class);
		intent.putExtra("content", getString(R.string.msg_please_input_user_name));
		intent.putExtra("sessionID",(String)obj);
		startActivityForResult(intent, 1);
	}
	@Override
	public void processObj3(Object obj) {
		// A null result does nothing. Otherwise the Bundle is kept as the pending binding, and
		// both buttons bring up the login form, so a later successful login binds it in
		// processObj1.
		if(obj!=null){
			quickActionView.setVisibility(View.GONE);
			authValues=(Bundle)obj;
			AlertDialog.Builder builder=new AlertDialog.Builder(StartActivity.this);
			builder.setTitle(R.string.msg_no_binding);
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.button_have_account, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					initLogin();
				}
			});
			builder.setNeutralButton(R.string.button_to_register,new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent intent=new Intent(StartActivity.this,RegisterActivity.class);
					startActivityForResult(intent, 1);
					initLogin();
				}
			});
			builder.show();
		}
	}

	@Override
	public void processObj4(Object obj) {
		// Expects a non-null Bundle; a missing key gives a null string, which is passed on as it
		// is.
		Bundle bundle=(Bundle)obj;
		String uid=bundle.getString("uid");
		String access_token=bundle.getString("access_token");
		String expires_in=bundle.getString("expires_in");
		UserLogin4SinaJson userLogin4SinaJson=new UserLogin4SinaJson(this, this, uid, access_token, expires_in);
		userLogin4SinaJson.setProgressDialog(false);
		userLogin4SinaJson.execute();		
	}

	@Override
	public void processObj5(Object obj) {
		
	}

	@Override
	public void failConnect(Object meg) {
        // Calls initLogin first because, after auto-login, the fields are not yet bound; it then
        // selects the field that matches the error code.
        initLogin();
		if(meg!=null){
			if(meg.equals(ErrCode.NO_EMAIL_EXIST_ERROR))
			   loginName.selectAll();
			else if(meg.equals(ErrCode.PASSWORD_ERROR))
			   loginPwd.selectAll();
		}
	}
}
