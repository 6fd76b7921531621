/*
 * Collects email, user name, password and gender for a new account, checks them locally, and hands
 * them to UserRegJson, which is given this activity as its ProcessData callback. Each text field
 * gets a watcher tied to a hint label and a length limit. processObj1 saves the entered email and
 * password through SpMethods and finishes, so the screen that launched this one can prefill its
 * login form. processObj4 takes an authorization Bundle, passes it to StartActivity's shared
 * instance when there is one, and hides the quick-action area so the user fills in the remaining
 * fields by hand.
 */
package com.talviria;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.talviria.methods.DialogMethods;
import com.talviria.methods.SpMethods;
import com.talviria.methods.StringMethods;
import com.talviria.methods.action.AuthDialogListener;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.premium.VisitorPremiumListActivity;
import com.talviria.system.SystemSetting;
import com.talviria.user.connect.CheckUserNameJson;
import com.talviria.user.connect.UserRegJson;
import com.talviria.utils.DefaultWatcher;
import com.talviria.utils.EmailWatcher;
import com.weibo.net.Weibo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity implements ProcessData{
	EditText password1=null;
	EditText userNameEdit=null;
	Button register=null;
    Button login=null;
    EmailWatcher watcher1=null;
    DefaultWatcher watcher2=null;
    DefaultWatcher watcher3=null;
    DefaultWatcher watcher4=null;
    TextView default1=null;
    TextView default2=null;
    TextView default3=null;
	AutoCompleteTextView email=null;
	boolean showRecommend = false;
	RadioGroup radioGroup=null;
	Button checkUserNameButton=null;
	View visitorButton=null;
	View weiboRegButton=null;
	View quickActionView=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
	    // Keeps the keyboard closed on entry until the user taps a field.
	    getWindow().setSoftInputMode(
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    email=(AutoCompleteTextView )findViewById(R.id.email);
	    password1 = (EditText)findViewById(R.id.password1);
	    userNameEdit = (EditText)findViewById(R.id.userName);
	    register = (Button)findViewById(R.id.register);
	    login = (Button)findViewById(R.id.login);
	    default1=(TextView)findViewById(R.id.default1);
	    default2=(TextView)findViewById(R.id.default2);
	    default3=(TextView)findViewById(R.id.default3);
	    checkUserNameButton=(Button)findViewById(R.id.checkUserName);
	    visitorButton = findViewById(R.id.visitor);
	    weiboRegButton = findViewById(R.id.weiboReg);
	    quickActionView = findViewById(R.id.quickAction);
	    // The email watcher caps input at 40 characters and the other two at 20, each paired with
	    // its own hint label; the 20 matches the upper password bound checked on register.
	    watcher1=new EmailWatcher(email,40,default1,this);
	    watcher2=new DefaultWatcher(password1,20,default2);
	    watcher3=new DefaultWatcher(userNameEdit,20,default3);
	    email.addTextChangedListener(watcher1);
	    password1.addTextChangedListener(watcher2);
	    userNameEdit.addTextChangedListener(watcher3);
		radioGroup=(RadioGroup)findViewById(R.id.radioGroup);
		checkUserNameButton.setOnClickListener(
				new OnClickListener() {	
					@Override
					public void onClick(View v) {
						// The availability check only runs for a non-empty user name; an empty
						// field is ignored with no dialog.
						if(!userNameEdit.getText().toString().equals("")){
				    	CheckUserNameJson checkUserNameJson=new CheckUserNameJson(RegisterActivity.this,userNameEdit.getText().toString());
				    	checkUserNameJson.execute();
						}
					}
				}
		);
		password1.setOnKeyListener(new OnKeyListener() {			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
			    // Reapplies masking whenever the field is empty, and returns false so the key
			    // event still reaches the field.
			    if (password1.getText().toString().equals(""))
			    {
			    	password1.setTransformationMethod(new PasswordTransformationMethod());
			    }
				return false;
			}
		});
		
		password1.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	// Returning false leaves the editor action to its default handling after masking
		    	// is reapplied.
		    	password1.setTransformationMethod(new PasswordTransformationMethod());
				return false;
			}
		});
		register.setOnClickListener(
				new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Checks run in a fixed order: email format, password length 6 to 20 (the
						// field is cleared on failure), letters and digits only, then a non-empty
						// user name; only the first failure shows a dialog. For example, "abc12"
						// fails on length, and "abc_123" passes length but fails the pattern.
						if (!StringMethods.isEmailFormat(email.getText().toString())) {
							DialogMethods.showAlerDialog(RegisterActivity.this,
									getString(R.string.msg_email_format_error));
						} else {
							String password=password1.getText().toString();
					    	// The pattern is anchored at both ends, so every character of the
					    	// password must be an ASCII letter or digit.
					    	Pattern pattern=Pattern.compile("^[A-Za-z0-9]+$");
					    	Matcher matcher=pattern.matcher(password);
				 		    if (password.length()<6||password.length()>20){
				 			   DialogMethods.showAlerDialog(RegisterActivity.this, getString(R.string.msg_password_length_error));
				 			   password1.getText().clear();
				 		    } else if (!matcher.matches()) {
				 		       DialogMethods.showAlerDialog(RegisterActivity.this, getString(R.string.msg_password_format_error));
				 			}
							else{
							boolean isMale=false;	
							// Any selection other than the male button, including no selection,
							// sends isMale as false.
							if (radioGroup.getCheckedRadioButtonId()==R.id.male) {
								isMale=true;
							} 
							if (userNameEdit.getText().toString().equals("")){
								DialogMethods.showAlerDialog(RegisterActivity.this, getString(R.string.msg_user_name_error));
							}else{
							// This activity is passed twice, once as the Context and once as the
							// ProcessData that receives the outcome.
							UserRegJson userRegJson=new UserRegJson(
									RegisterActivity.this, RegisterActivity.this,email.getText().toString(), 
									userNameEdit.getText().toString(), password1.getText().toString(),isMale, SystemSetting.SOFTWARE_VERSION);
							userRegJson.execute();
						    }
						}
					    }
					}
				});
		login.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
					   // Login just closes this screen and returns to whichever activity started
					   // it.
					   finish();					
					}
				});
		visitorButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RegisterActivity.this,VisitorPremiumListActivity.class);
				startActivity(intent);
			}
		});
		weiboRegButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The authorization dialog is shown here; the listener gets this activity both as
				// context and as callback.
				Weibo weibo=Weibo.getInstance();
				weibo.setIsShowDialog(true);
				weibo.setupConsumerConfig(Weibo.getAppKey(), Weibo.getAppSecret());
				weibo.setRedirectUrl("http://www.app-site.example/register/sina");
				weibo.authorize(RegisterActivity.this, new AuthDialogListener(RegisterActivity.this,RegisterActivity.this));
			}
		});
		
	}

	@Override
	public void processObj1(Object obj) {
		// Saving credentials before finishing lets StartActivity.onActivityResult read the new
		// email back from SpMethods.
		SpMethods.setEmail(RegisterActivity.this,email.getText().toString());
		SpMethods.setPassword(RegisterActivity.this,password1.getText().toString());
		finish();
	}

	@Override
	public void processObj2(Object obj) {			
	}

	@Override
	public void processObj3(Object obj) {
		
	}

	@Override
	public void processObj4(Object obj) {
		// The shared instance may be null if StartActivity was never created; the Bundle is then
		// not forwarded, but the toast still shows.
		if(StartActivity.getInstance()!=null){
		    StartActivity.getInstance().setAuthValues((Bundle)obj);
		}
		Toast.makeText(RegisterActivity.this, R.string.toast_fill_the_rest, Toast.LENGTH_LONG).show();
		quickActionView.setVisibility(View.GONE);
	}

	@Override
	public void processObj5(Object obj) {

	}

	@Override
	public void failConnect(Object meg) {
		
	}

}
