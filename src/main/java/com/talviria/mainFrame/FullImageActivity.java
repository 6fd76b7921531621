/*
 * Shows one Premium's image full screen in a WebView with built-in zoom. The Premium comes from
 * the "premium" extra, which UIMethods.popMiddleImage sets.
 */
package com.talviria.mainFrame;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.talviria.R;
import com.talviria.premium.Premium;

/**
 * 全屏查看 "premium" 的原图，可缩放；没有原图时显示中图
 */
public class FullImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_image_activity);
		Premium premium = (Premium) getIntent().getSerializableExtra("premium");
		// The original image URL wins when it is non-null; otherwise the middle one is loaded.
		String url = premium.getOriginalImageUrl() != null ? premium
				.getOriginalImageUrl() : premium.getMiddleImageUrl();
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.loadUrl(url);
	}

}
