/*
 * Shows a placeholder TextView only while the watched text is empty, after the base watcher has
 * handled the change.
 */
package com.talviria.utils;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class DefaultWatcher extends BaseWatcher {
	TextView defaultText = null;

	/**
	 * 
	 * @param content
	 * @param max
	 * @param defaultText
	 *            默认的文字
	 */
	public DefaultWatcher(EditText content, int max, TextView defaultText) {
		super(content, max);
		this.defaultText = defaultText;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The visibility check reads temp after super.afterTextChanged has run; a null defaultText
		// turns the toggle off entirely.
		super.afterTextChanged(s);
		if (defaultText != null) {
			if (temp.length() > 0) {
				defaultText.setVisibility(View.GONE);
			} else {
				defaultText.setVisibility(View.VISIBLE);
			}
		}
	}

}
