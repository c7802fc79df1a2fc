// Stand-in for AMap location's LocationManagerProxy: one fix from Android's LocationManager, named from PlaceList.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.PlaceList;
import com.amap.api.location.core.AMapLocException;

public class LocationManagerProxy {
    private static final int NO_FIX = 33;

    private final Context context;
    private boolean gpsEnable;

    private LocationManagerProxy(Context context) {
        this.context = context;
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /**
     * minTime and minDistance are ignored here, so the listener gets one result built from the
     * last known location, whereas AMap's class uses them to schedule repeated updates.
     */
    public void requestLocationData(final String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                Location fix = null;
                for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
                    if (fix == null) fix = lm.getLastKnownLocation(p);
                }
                AMapLocation loc;
                if (fix == null) {
                    loc = new AMapLocation(new Location(provider));
                    loc.exception = new AMapLocException(NO_FIX);
                } else {
                    loc = new AMapLocation(fix);
                    PlaceList.Place place = PlaceList.nearest(fix.getLatitude(), fix.getLongitude());
                    loc.city = place.city;
                    loc.address = place.address;
                    loc.road = place.road;
                    loc.poiName = place.name;
                }
                listener.onLocationChanged(loc);
            }
        });
    }

    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }
}
