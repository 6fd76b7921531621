/*
 * Serves as a menu screen of buttons. Each click starts another activity, starts an installer
 * check, sends a share message, or shows the exit dialog. All wiring happens once in onCreate,
 * where every button is looked up from the more_activity layout and given its own listener. The
 * favorites button opens its screen only after a check in PopMethods passes, and processObj4, one
 * of the ProcessData callbacks this class implements, opens that same screen. Both Back and the
 * exit button hand the exit dialog the parent activity.
 */
package com.talviria.mainFrame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.talviria.R;
import com.talviria.dev.WeiboFavoritesActivity;
import com.talviria.methods.DialogMethods;
import com.talviria.methods.PopMethods;
import com.talviria.methods.ShareMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.newfolder.UserComplainActivity;
import com.talviria.system.connect.GetLatestInstallerJson;

public class MoreActivity extends Activity implements ProcessData{

	Button exitButton = null;
	Button aboutButton = null;
	Button settingButton = null;
	Button suggestionButton = null;
	Button updateButton = null;
	Button shareButton = null;
	Button weiboFavoriteButton = null;
	
	/**
	 * The ProcessData callbacks other than processObj4 are left empty, so results delivered
	 * through them are ignored here.
	 */
	@Override
	public void processObj1(Object obj) {
		
	}

	@Override
	public void processObj2(Object obj) {
		
	}

	@Override
	public void processObj3(Object obj) {
		
	}

	@Override
	public void processObj4(Object obj) {
		// Opens the same favorites screen that the button below opens after a passing check. This
		// activity hands itself to that check as its ProcessData.
		Intent intent = new Intent(MoreActivity.this, WeiboFavoritesActivity.class);
    	startActivity(intent);
	}

	@Override
	public void processObj5(Object obj) {
		
	}

	@Override
	public void failConnect(Object obj) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);

		exitButton = (Button)findViewById(R.id.exit);
		aboutButton = (Button)findViewById(R.id.about);
		settingButton = (Button)findViewById(R.id.setting);
		suggestionButton = (Button)findViewById(R.id.suggestion);
		updateButton = (Button)findViewById(R.id.update);
		shareButton = (Button)findViewById(R.id.share);
		weiboFavoriteButton = (Button)findViewById(R.id.weiboFavorite);
		exitButton.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is given the hosting parent activity rather than this one, the same
				// as the back key below.
				DialogMethods.showExitDialog(getParent());
			}
		});
		
		aboutButton.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});
		
		settingButton.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this, SettingActivity.class);
				startActivity(intent);
			}
		});
		
		updateButton.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new installer check is built on every click, and setToast(true) is applied
				// before execute(), the call that starts it.
				GetLatestInstallerJson getLatestInstaller = new GetLatestInstallerJson(MoreActivity.this);
				getLatestInstaller.setToast(true);
				getLatestInstaller.execute();
			}
		});
		
		suggestionButton.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this, UserComplainActivity.class);
				startActivity(intent);
			}
		});
		
		shareButton.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareMethods.recommend(MoreActivity.this, "@示例街app 是您吃喝玩乐的行动指南，下载地址：http://www.app.example/getLatestAndroid");
			}
		});
		
		weiboFavoriteButton.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing this activity twice gives the check both a Context and a ProcessData.
				// When the check returns false, nothing opens here.
				if (PopMethods.checkWeiboOAuth(MoreActivity.this, MoreActivity.this) == true){
					Intent intent = new Intent(MoreActivity.this, WeiboFavoritesActivity.class);
			    	startActivity(intent);
				}
			}
		});
		
	}
	
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
	           // Only the first BACK event of a press is handled, because a held key repeats with
	           // getRepeatCount() above 0 and falls through to super. Returning true consumes the
	           // press, so the default handling, which would finish this activity, does not run.
	           if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0)
	           {
	        	   DialogMethods.showExitDialog(getParent());
	        	   return true;
	           }
	           else
	           {     
	                   return super.onKeyDown(keyCode, event);
	           }
	   }

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
    protected void onStop()
    {
            super.onStop();
    }

}
