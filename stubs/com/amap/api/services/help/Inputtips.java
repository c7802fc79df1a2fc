// Stand-in for AMap search's Inputtips: suggestions from PlaceList, reported on the main thread with rCode 0.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.PlaceList;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> list, int rCode);
    }

    private final InputtipsListener listener;

    public Inputtips(Context context, InputtipsListener listener) {
        this.listener = listener;
    }

    /**
     * Suggestions come only from PlaceList, without a server request, and AMapException is never
     * thrown.
     */
    public void requestInputtips(final String keyword, final String city) throws AMapException {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Tip> tips = new ArrayList<Tip>();
                for (PlaceList.Place p : PlaceList.search(keyword, city)) {
                    Tip tip = new Tip();
                    tip.setName(p.name);
                    tip.setPostion(new LatLonPoint(p.latitude, p.longitude));
                    tips.add(tip);
                }
                listener.onGetInputtips(tips, 0);
            }
        });
    }
}
