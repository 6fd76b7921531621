/*
 * Keeps an input to at most max characters by deleting the overflow after each edit, and stores
 * the resulting text in temp.
 */
package com.talviria.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框监听的基类：限制最多 max 个字，temp 保存当前的文字
 */
public class BaseWatcher implements TextWatcher {
	EditText content = null;
	int max = 0;
	CharSequence temp = "";

	public BaseWatcher(EditText content, int max) {
		this.content = content;
		this.max = max;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > max) {
			// Example: with max 5, a paste that makes 9 characters keeps the first 5. The delete
			// calls this method again, which then finds the length within range.
			s.delete(max, s.length());
		}
		temp = s;
	}

}
