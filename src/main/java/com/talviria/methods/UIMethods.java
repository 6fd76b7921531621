/*
 * Provides two UI helpers. One is a sliding animation for the indicator under the tabs. The other
 * is a dialog that shows a Premium's middle image and can open FullImageActivity.
 */
package com.talviria.methods;

import java.net.MalformedURLException;
import java.net.URL;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.androidquery.AQuery;
import com.talviria.R;
import com.talviria.mainFrame.FullImageActivity;
import com.talviria.premium.Premium;

/**
 * 界面上的动画和弹出框
 */
public class UIMethods {

	/**
	 * 页签下方指示条的滑动：从第 fromIndex 格移到第 toIndex 格，一格为指示条自身的宽度
	 */
	public static Animation getTranslateRadioAnim(int fromIndex, int toIndex) {
		// Offsets are multiples of the indicator's own width: from 1 to 3 moves it two widths
		// right, and Y stays at 0.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				fromIndex, Animation.RELATIVE_TO_SELF, toIndex,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(200);
		// Fill-after keeps the indicator on its new tab once the 200 ms slide ends, instead of
		// snapping back.
		animation.setFillAfter(true);
		return animation;
	}

	/**
	 * 弹出中图，点击图片关闭，按钮查看原图
	 */
	public static void popMiddleImage(final Activity activity, final Premium premium)
			throws MalformedURLException {
		// Parsing first makes a malformed middle-image URL throw MalformedURLException before any
		// dialog is built.
		URL url = new URL(premium.getMiddleImageUrl());
		final Dialog dialog = new Dialog(DialogMethods.dialogContext(activity));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_middle_image, null);
		dialog.setContentView(view);
		AQuery aq = new AQuery(view);
		// AQuery shows the progress view while loading; the two true flags are its memory-cache
		// and file-cache options.
		aq.id(R.id.bigImage).progress(R.id.progress).image(url.toString(), true, true);
		aq.id(R.id.bigImage).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		aq.id(R.id.viewOriginalImage).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the full screen starts, and the same Premium travels in
				// the "premium" extra that FullImageActivity reads.
				dialog.dismiss();
				Intent intent = new Intent(activity, FullImageActivity.class);
				intent.putExtra("premium", premium);
				activity.startActivity(intent);
			}
		});
		dialog.show();
	}

}
