// Stand-in for AMap search's GeocodeSearch: looks names up in PlaceList, reported on the main thread with rCode 0.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.PlaceList;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Looks only in PlaceList, with no server request; a name not found gives an empty address
     * list.
     */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
                for (PlaceList.Place p : PlaceList.search(query.getLocationName(), query.getCity())) {
                    found.add(new GeocodeAddress(new LatLonPoint(p.latitude, p.longitude)));
                }
                listener.onGeocodeSearched(new GeocodeResult(query, found), 0);
            }
        });
    }
}
