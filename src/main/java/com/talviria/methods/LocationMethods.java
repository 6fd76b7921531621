/*
 * Formats a distance between two coordinates for a label and opens map or route views from an
 * address or coordinates. mapPickAction and routePickAction show a two-item dialog. The first item
 * is the quoted address, handled by viewMapByAddress or viewRouteByAddress. The second is the Geo
 * coordinates, handled by viewMapByLocation or viewRouteByLocation. Each of those builds a Google
 * Maps web URL and starts an ACTION_VIEW intent for it.
 */
package com.talviria.methods;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.talviria.R;
import com.talviria.common.obj.Geo;

public class LocationMethods {

	public static void setDistance(Activity activity, TextView distanceText, Geo geo1, Geo geo2) {
		// Any coordinate of geo2 at zero or below counts as unknown and blanks the label. Of
		// geo2's earth coordinates, only this check reads them; the distance itself uses
		// getLatitude and getLongitude.
		if ((geo2.getLatitude() <= 0)||(geo2.getLongitude()<=0)||(geo2.getEarthLatitude()<=0)||(geo2.getEarthLongitude()<=0))
			distanceText.setText("");
		else {
			if (geo1 != null) {
				float[] results = new float[1];
				Location.distanceBetween(geo1.getLatitude(),
						geo1.getLongitude(),
						geo2.getLatitude(),
						geo2.getLongitude(), results);
				// distanceBetween writes metres into results[0], truncated to an int here.
				int distance = (int) results[0];
				// Above 10000 m the value is shown as whole units of 1000 with integer division,
				// so 15300 m shows 15 with the catch_mile string. Up to 10000 m the metre value is
				// shown with catch_meter.
				if(distance>10000){
					int distanceKm=distance/1000;	
					distanceText.setText("距离:"+ distanceKm + activity.getString(R.string.catch_mile));
				}
				else if(distance<0)
					distanceText.setText("");						
				else{
					distanceText.setText("距离:" + distance + activity.getString(R.string.catch_meter));					
				}					
			} else
				distanceText.setText("");
		}		
	}
	
	public static void mapPickAction(final Activity activity, final Geo geo, final String address){   	
	String[] items = new String[2];
		items[0] = "“"+address+"”";
		items[1] = "按用户坐标";
		Context context = new ContextThemeWrapper(activity, android.R.style.Theme_Light);
		
	   	ListAdapter adapter= new ArrayAdapter<String>(context,
   	           android.R.layout.simple_list_item_1, items);
	   	
	   	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	   	builder.setTitle("选择查看地图方式");
	   	builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
	   	    public void onClick(DialogInterface dialog, int which) {
	        	dialog.dismiss();
	        	switch(which){
	        	case 0:
					// Item 0 uses only the address and item 1 uses only the coordinates, so geo is
					// read only when item 1 is chosen.
					viewMapByAddress(activity, address);
	        		break;
	        	case 1:
	   		     	viewMapByLocation(activity, geo.getLatitude(),geo.getLongitude());
	        		break;
	        	}
	        }
	    });   	
	   	builder.setCancelable(true);
	   	AlertDialog dialog = builder.create();
	   	dialog.show();	
	   	
   }
	
	public static void routePickAction(final Activity activity, final Geo geo, final String address){   	
		String[] items = new String[2];
			items[0] = "“"+address+"”";
			items[1] = "按用户坐标";
			Context context = new ContextThemeWrapper(activity, android.R.style.Theme_Light);
			
		   	ListAdapter adapter= new ArrayAdapter<String>(context,
	   	           android.R.layout.simple_list_item_1, items);
		   	
		   	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		   	builder.setTitle("选择查看路线方式");
		   	builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
		   	    public void onClick(DialogInterface dialog, int which) {
		        	dialog.dismiss();
		        	switch(which){
		        	case 0:
						viewRouteByAddress(activity, address);
		        		break;
		        	case 1:
		        		viewRouteByLocation(activity, geo.getLatitude(),geo.getLongitude());
		        		break;
		        	}
		        }
		    });   	
		   	builder.setCancelable(true);
		   	AlertDialog dialog = builder.create();
		   	dialog.show();	
		   	
	 }
	
	public static void viewMapByAddress(Activity activity, String address) {
		// The address is URL-encoded, so spaces and non-ASCII text survive in the q parameter.
		Uri uri = Uri.parse("http://maps.google.cn/maps?f=d&q="+Uri.encode(address)
		        +"&hl=en");
		    Intent it = new Intent(Intent.ACTION_VIEW, uri);
		    activity.startActivity(it);
	}
	
	public static void viewMapByLocation(Activity activity, double latitude, double longitude) {
		// The coordinates are joined as "lat,lon", for example 39.9,116.4.
		Uri uri = Uri.parse("http://maps.google.cn/maps?hl=zh&mrt=loc&q="+latitude+","+longitude);
	    Intent it = new Intent(Intent.ACTION_VIEW, uri);
	    activity.startActivity(it);
	}
	
	public static void viewRouteByAddress(Activity activity, String address) {
		// The start address is left empty and only the destination is filled.
		Uri uri = Uri.parse("http://maps.google.cn/maps?f=d&saddr="
		        +"" + "&daddr="+Uri.encode(address)+"&hl=en");
		    Intent it = new Intent(Intent.ACTION_VIEW, uri);		    
		    activity.startActivity(it);
	}
	
	public static void viewRouteByLocation(Activity activity, double latitude, double longitude) {
		// The destination coordinates are joined with a literal "+", for example 39.9+116.4.
		Uri uri = Uri.parse("http://maps.google.cn/maps?f=d&saddr="
		        +"" + "&daddr="+latitude+"+"+longitude+"&hl=en");
		    Intent it = new Intent(Intent.ACTION_VIEW, uri);		    
		    activity.startActivity(it);
	}
}
