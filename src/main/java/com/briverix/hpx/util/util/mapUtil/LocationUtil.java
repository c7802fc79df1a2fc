/*
 * Reports whether the GPS location provider is enabled, using the Context passed at construction.
 */
package com.briverix.hpx.util.util.mapUtil;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtil {
	private Context context;
	
	public LocationUtil(Context context){
		this.context = context;
	}
	
	public boolean isOpenGPS(){
        LocationManager locationManager =  (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        try{
	        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
	            return true;
	        }else{
	        	 return false;
	        }
        }catch(Exception e)
        {
        	// Any exception from the provider check is reported as GPS being off.
        	e.printStackTrace();
        	return false;
        }
	}
}
