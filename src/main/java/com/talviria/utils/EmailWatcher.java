/*
 * Offers address completions in an AutoCompleteTextView by appending each of thirteen fixed mail
 * domains to what the user has typed, for as long as the text contains no @.
 */
package com.talviria.utils;

import android.content.Context;
import android.text.Editable;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

public class EmailWatcher extends DefaultWatcher {
	static String[] emails = { "@qq.com", "@163.com", "@126.com",
			"@yahoo.com.cn", "@yahoo.cn", "@139.com", "@hotmail.com",
			"@sohu.com", "@sina.com", "@sina.cn", "@gmail.com", "@tom.com",
			"@189.cn" };
	Context context = null;
	ArrayAdapter<String> adapter = null;
	/**
	 * One suggestion for each domain: the loop runs to strs.length and reads emails[i].
	 */
	String[] strs = new String[emails.length];

	public EmailWatcher(AutoCompleteTextView content, int max,
			TextView defaultText, Context context) {
		super(content, max, defaultText);
		this.context = context;
	}

	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		// Once an @ is typed the last adapter stays in place; typing "tom" gives "tom" joined to
		// each domain in list order, and empty text gives the bare domains. The cast below relies
		// on content being the AutoCompleteTextView passed in.
		if (!s.toString().contains("@")) {
			for (int i = 0; i < strs.length; i++) {
				strs[i] = new StringBuilder(s.toString()).append(emails[i])
						.toString();
			}
			adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_dropdown_item_1line, strs);
			((AutoCompleteTextView) content).setAdapter(adapter);
		}
	}

}
