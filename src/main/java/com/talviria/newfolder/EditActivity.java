/*
 * Edits one text passed in the "content" extra and hands the edited text back in the same extra.
 * The text starts fully selected, so typing replaces it, and publishing simply saves.
 */
package com.talviria.newfolder;

import android.content.Intent;
import android.os.Bundle;

import com.talviria.base.BaseInputActivity;
import com.talviria.common.obj.ResultCode;

/**
 * 编辑一段文字：传入 "content"，保存时以 1001 返回 "content"
 */
public class EditActivity extends BaseInputActivity {

	@Override
	protected void initValues(Bundle bundle) {
		contentEdit.setText(bundle.getString("content"));
		contentEdit.selectAll();
	}

	@Override
	protected void publishAction() {
		saveAction();
	}

	protected void saveAction() {
		Intent intent = new Intent();
		intent.putExtra("content", contentEdit.getText().toString());
		setResult(ResultCode.CONTENT_DATA, intent);
		// finish comes after setResult so the caller receives the content.
		finish();
	}

}
