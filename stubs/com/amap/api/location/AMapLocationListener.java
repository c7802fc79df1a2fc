// Stand-in for AMap location's AMapLocationListener: receives the AMapLocation result.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
