// Stand-in for AMap location's AMapLocation: a position plus the address of the nearest known place.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
    String city, address, road, poiName;
    AMapLocException exception = new AMapLocException(0);

    AMapLocation(Location l) {
        super(l);
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getRoad() {
        return road;
    }

    public String getPoiName() {
        return poiName;
    }
}
