/*
 * Stand-in for the Baidu search SDK (not served): reverse geocoding without the search service.
 * The address is made from the point itself (degrees with hemisphere letters), and the result
 * arrives later on the main thread, as the SDK's answers do.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.location;
        final String address = String.format(Locale.US, "%.5f%s %.5f%s",
                Math.abs(point.latitude), point.latitude < 0 ? "S" : "N",
                Math.abs(point.longitude), point.longitude < 0 ? "W" : "E");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(point, address));
            }
        });
    }
}
