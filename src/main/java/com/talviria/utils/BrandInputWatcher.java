/*
 * Extends the placeholder watcher so that each non-empty edit starts a brand-tag lookup for the
 * current text, handing results to the given ProcessData.
 */
package com.talviria.utils;

import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import com.talviria.methods.interfaces.ProcessData;
import com.talviria.page.connect.GetAssociateBrandTagsJson;

public class BrandInputWatcher extends DefaultWatcher {
	ProcessData processData = null;
	GetAssociateBrandTagsJson getAssociateBrandTagsJson = null;

	public BrandInputWatcher(EditText content, int max, TextView defaultText,
			ProcessData processData) {
		super(content, max, defaultText);
		this.processData = processData;
	}

	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		if (!temp.toString().equals("")) {
			// The previous lookup is asked to cancel first, so fast typing leaves only the request
			// for the newest text active.
			if (getAssociateBrandTagsJson != null)
				getAssociateBrandTagsJson.cancel(true);
			getAssociateBrandTagsJson = new GetAssociateBrandTagsJson(
					processData, temp.toString());
			getAssociateBrandTagsJson.execute();
		}
	}

}
