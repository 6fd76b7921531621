/*
 * Edits the content text of an event's premium through the BaseInputActivity hooks. initValues
 * reads the "event" extra and pre-fills the editor. publishAction sends the text to the server
 * under the premium's ID. processObj1 then hands the server's returned string back to the caller
 * with result code ADD_EVENT_CONTENT and closes the screen.
 */
package com.talviria.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talviria.base.BaseInputActivity;
import com.talviria.common.obj.ResultCode;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.premium.connect.SetPremiumContentJson;

public class EditPremiumActivity extends BaseInputActivity  implements ProcessData  {
	
	Event event = null;
	
	@Override
	protected void publishAction(){
		
		// The request is keyed by the premium's ID, not the event's, and it is started before the
		// base class's own publish step runs.
		SetPremiumContentJson setPremiumContentJson = 
				new SetPremiumContentJson(this, this, event.getPremium().getID(), contentEdit.getText().toString());
		setPremiumContentJson.execute();
		
		super.publishAction();
	}
	
	@Override
	protected void initValues(Bundle bundle){
		super.initValues(bundle);
		
		event = (Event) bundle.get("event");
		String content = event.getPremium().getContent();
		
		contentEdit.setText(content);
		// Selecting the whole text lets the first keystroke replace it. For empty content the
		// selection is 0..0 and the placeholder stays visible.
		contentEdit.setSelection(0, content.length());
		if(!content.equals(""))
			defaultText.setVisibility(View.GONE);
	}
	
	@Override
	protected void setViewValues(){
		
		titleText.setText("编辑日志");
		
		super.setViewValues();
	}

	@Override
	public void processObj1(Object obj) {
		// A null result leaves the screen open. The caller receives both the event and the
		// returned content string.
		if(obj != null){
			Intent intent = new Intent(EditPremiumActivity.this, PageActivity.class);
			intent.putExtra("event", event);
			intent.putExtra("content", (String)obj);
			setResult(ResultCode.ADD_EVENT_CONTENT, intent);
			finish();
		}
	}

	@Override
	public void processObj2(Object obj) {
		
	}
	
	@Override
	public void processObj3(Object obj) {
		
	}
	
	@Override
	public void processObj4(Object obj) {
		
	}

	@Override
	public void processObj5(Object obj) {
		
	}
	
	@Override
	public void failConnect(Object obj) {
		
	}

}
