/*
 * Adds a remaining-characters counter to the placeholder watcher, rewriting textOut on every
 * change.
 */
package com.talviria.utils;

import android.widget.EditText;
import android.widget.TextView;

public class DefaultCountWatcher extends DefaultWatcher {
	TextView textOut = null;

	/**
	 * 
	 * @param content
	 * @param max
	 * @param textOut
	 *            储存剩余个数的TextView
	 * @param defaultText
	 *            默认的占位文本
	 */
	public DefaultCountWatcher(EditText content, int max,
			TextView defaultText, TextView textOut) {
		super(content, max, defaultText);
		this.textOut = textOut;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (textOut != null) {
			// The + "" makes a String, so the text overload of setText runs rather than the
			// resource-id one; max 140 with 10 characters typed shows 130.
			textOut.setText(max - s.length() + "");
		}
	}

}
