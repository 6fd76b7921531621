/*
 * Builds the app's standard AlertDialogs: a one-button notice, an exit confirmation and a
 * confirmation that clears an input. Every builder goes through dialogContext, so a screen hosted
 * inside a tab can still show a dialog. The negative buttons pass null listeners, so they only
 * dismiss.
 */
package com.talviria.methods;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talviria.MainActivity;
import com.talviria.R;

/**
 * 常用的对话框
 */
public class DialogMethods {

	/**
	 * 提示对话框，只有一个确定按钮
	 */
	public static void showAlerDialog(Activity activity, String msg) {
		// The title is the dialog_tips string, so callers supply only the message.
		showAlerDialogText(activity, activity.getString(R.string.dialog_tips), msg);
	}

	public static void showAlerDialogText(Activity activity, String title, String msg) {
		new AlertDialog.Builder(dialogContext(activity)).setTitle(title)
				.setMessage(msg).setPositiveButton(R.string.button_ok, null)
				.show();
	}

	/**
	 * 确认后保存当前的页签，退出程序
	 */
	public static void showExitDialog(final Activity activity) {
		new AlertDialog.Builder(dialogContext(activity))
				.setTitle(R.string.exit_head)
				.setPositiveButton(R.string.button_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The tab index is saved before finish and the process kill, so
								// the choice outlives the process.
								MainActivity.saveTabIndex(activity);
								activity.finish();
								// 结束进程，后台的轮询线程也随之停止
								Process.killProcess(Process.myPid());
							}
						}).setNegativeButton(R.string.button_cancel, null)
				.show();
	}

	/**
	 * 确认后清空输入框，显示默认文字
	 */
	public static void showDeleteContentDialog(Activity activity,
			final EditText editText, final TextView defaultText) {
		new AlertDialog.Builder(dialogContext(activity))
				.setTitle(R.string.dialog_clear_words)
				.setPositiveButton(R.string.button_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Clearing happens only on the positive button; the default text
								// is shown again because the field is now empty.
								editText.setText("");
								defaultText.setVisibility(View.VISIBLE);
							}
						}).setNegativeButton(R.string.button_cancel, null)
				.show();
	}

	/**
	 * 页签里的 Activity 不能直接弹出对话框，要用它所在的 TabActivity
	 */
	static Activity dialogContext(Activity activity) {
		// Returns the parent when there is one, otherwise the activity itself;
		// UIMethods.popMiddleImage builds its dialog on this too.
		return activity.getParent() != null ? activity.getParent() : activity;
	}

}
