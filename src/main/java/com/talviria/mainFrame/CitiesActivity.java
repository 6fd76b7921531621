/*
 * Lets the user pick a province and then a city, and hands the pick back as a City extra named
 * "city" with the SET_CITY result code. Each list is filled from cached JSON when there is any,
 * then refreshed by a download that runs without a progress dialog if the cache was shown.
 * processObj1 fills the province list and processObj2 the city list, and each one swaps which list
 * is visible. In NORMAL mode a city pick first sends a location request, and processObj3 then
 * builds the result from the stored city and province name.
 */
package com.talviria.mainFrame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talviria.R;
import com.talviria.common.obj.City;
import com.talviria.common.obj.Place;
import com.talviria.common.obj.ResultCode;
import com.talviria.common.obj.SimpleObj;
import com.talviria.common.obj.SimpleObjs;
import com.talviria.methods.SpMethods;
import com.talviria.methods.interfaces.ProcessData;
import com.talviria.newfolder.PlaceAdapter;
import com.talviria.premium.connect.GetCitiesJson;
import com.talviria.premium.connect.GetProvincesJson;
import com.talviria.user.connect.SetMyLocationJson;
import com.talviria.utils.JsonHandler;

import org.json.JSONException;

import java.util.Iterator;

/**
 * 选择省份、城市页面
 * 
 */
public class CitiesActivity extends Activity implements ProcessData{

	/**
	 * Values of the "enter_path" extra. NORMAL saves the picked city to the server.
	 * APPLY_PREMIUM_CITY changes the title, sends nothing and hands the picked city back.
	 */
	public static final int NORMAL=0;
	public static final int APPLY_PREMIUM_CITY=1;
	
	ListView provinceList=null;
	ListView cityList=null;
	
	PlaceAdapter provinceAdapter=null;
	PlaceAdapter cityAdapter=null;
	
	Button chooseProvince=null;
	Button chooseCity=null;
	
	/**
	 * Name of the last tapped province; it goes into both the location request and the returned
	 * City.
	 */
	String provinceName=null;
	String currentProvinceName=null;
	String currentCityName=null;
	
	TextView titleText=null;
	//入口判断
	int enter_path=NORMAL;
	
	Button backButton=null;
	
	/**
	 * The city last tapped; processObj3 reads it, so it must be set before that callback runs.
	 */
	Place city=null;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cities_activity);
		
		provinceList=(ListView)findViewById(R.id.provinceList);
		cityList=(ListView)findViewById(R.id.cityList);
		
		//初始化各控件
		chooseProvince=(Button)findViewById(R.id.chooseProvince);
		chooseProvince.setText(Html.fromHtml("<u>"+getString(R.string.msg_china)+"</u>"));
		
		titleText=(TextView)findViewById(R.id.title);
		
		chooseCity=(Button)findViewById(R.id.chooseCity);
		
		backButton=(Button)findViewById(R.id.back);
		
		provinceAdapter=new PlaceAdapter(this);
		cityAdapter=new PlaceAdapter(this);
		
		//从其他页面获得的消息
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null)
		{
			// A missing "enter_path" key reads as 0, which is NORMAL.
			enter_path=bundle.getInt("enter_path");
			
			if(enter_path==APPLY_PREMIUM_CITY)
			{
				titleText.setText(R.string.msg_ask_4_your_city);
			}
		}
		
		SimpleObjs provinces=null;
		try {
			// Provinces cached earlier are shown at once. A JSON parse failure only leaves provinces
			// null.
			provinces=JsonHandler.readProvinces(SpMethods.getCouponProvinces(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The download runs even when cached provinces were shown, so the list ends up current.
		GetProvincesJson getCouponProvincesJson=new GetProvincesJson(this, this);

		if(provinces!=null)
		{
			processObj1(provinces);
			getCouponProvincesJson.setProgressDialog(false);
		}
		getCouponProvincesJson.execute();
		
		provinceList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Place province=(Place)provinceAdapter.getItem(position);
				// The city button shows the chosen province, and its name is kept for the later
				// city pick.
				chooseCity.setText(Html.fromHtml("<u>"+province.getName()+"</u>"));
				provinceName=province.getName();
				// Cities of the previous province are cleared at once, before cache or download
				// refill the list.
				cityAdapter.clear();
				SimpleObjs cities=null;
				try {
					// Cached cities are looked up by the tapped province's ID, so each province
					// has its own cache.
					cities=JsonHandler.readCities(SpMethods.getCouponCities(CitiesActivity.this, province.getID()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				GetCitiesJson getCities=new GetCitiesJson(CitiesActivity.this,CitiesActivity.this,province.getID());
				
				if(cities!=null)
				{
					processObj2(cities);
					getCities.setProgressDialog(false);
				}
				getCities.execute();
				
			}
			
		});
		
		cityList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) 
			{
				city=(Place)cityAdapter.getItem(position);
				// In APPLY_PREMIUM_CITY mode nothing is sent: the city goes back at once, as
				// processObj3 hands it back in NORMAL mode.
				if(enter_path==NORMAL)
				{
					// Province and city are sent by name; the activity stays open, and processObj3
					// finishes it.
					SetMyLocationJson setMyLocationJson= new SetMyLocationJson(CitiesActivity.this, CitiesActivity.this,provinceName, city.getName());
					setMyLocationJson.execute();
				}
				else
				{
					setResult(ResultCode.SET_CITY, new Intent().putExtra("city", new City(city.getID(), city.getName(), provinceName)));
					finish();
				}
			}
			
		});
		
		chooseProvince.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Going back to provinces hides the city list and its button; the city adapter
				// keeps its items until another province is tapped.
				provinceList.setVisibility(View.VISIBLE);
				cityList.setVisibility(View.GONE);
				chooseCity.setVisibility(View.GONE);
			}
		});
		
		backButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				CitiesActivity.this.finish();
			}
			
		});
	}

	@Override
	public void processObj1(Object obj) {
		if(obj!=null)
		{
			Iterator<SimpleObj> it=((SimpleObjs)obj).getList().iterator();
			// The downloaded list replaces the cached one shown before.
			provinceAdapter.clear();

			while(it.hasNext())
			{
				provinceAdapter.add((Place)it.next());
			}

			provinceList.setAdapter(provinceAdapter);

			// Any province result switches the view back to provinces, even one arriving after a
			// province was tapped.
			provinceList.setVisibility(View.VISIBLE);
			cityList.setVisibility(View.GONE);
		}
	}

	@Override
	public void processObj2(Object obj) {
		if(obj!=null)
		{
			Iterator<SimpleObj> it=((SimpleObjs)obj).getList().iterator();
			// Clears first so a downloaded list replaces the cached cities shown before.
			cityAdapter.clear();

			while(it.hasNext())
			{
				cityAdapter.add((Place)it.next());
			}

			cityList.setAdapter(cityAdapter);

			provinceList.setVisibility(View.GONE);
			cityList.setVisibility(View.VISIBLE);

			// The city button appears and the province button's background is removed.
			chooseCity.setVisibility(View.VISIBLE);
			chooseProvince.setBackgroundDrawable(null);
		}
	}

	@Override
	public void processObj3(Object obj) 
	{
		//普通用户选择所在城市后的返回结果，提示选择城市成功
		Intent intent=new Intent();
		// The result is built from the fields set by the last taps; obj itself is not read.
		intent.putExtra("city", new City(city.getID(), city.getName(), provinceName));
		setResult(ResultCode.SET_CITY, intent);
		
		// The toast shows the toast_current_city string followed by the city name.
		Toast.makeText(CitiesActivity.this, getString(R.string.toast_current_city)
				+ city.getName(), Toast.LENGTH_SHORT).show();
		
		finish();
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
