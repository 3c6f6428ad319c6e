// Stand-in for Baidu's com.baidu.mapapi.search.geocode.GeoCoder, a map service's geocoder, working from
// StandInPosition: an address naming the setting's city or district is placed at the setting's point,
// one naming a city of its table at that city; any other address is not found. Reverse geocoding names
// every point with the setting's address. Answers come through the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.StandInPosition;
import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        // The option's city is ignored here; Baidu's geocoder searches within it.
        final GeoCodeResult result = new GeoCodeResult(place(option.address), option.address);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, StandInPosition.address);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }

    private static LatLng place(String address) {
        if (address == null || address.length() == 0) {
            return null;
        }
        if (names(address, StandInPosition.city) || names(address, StandInPosition.district)) {
            return new LatLng(StandInPosition.latitude, StandInPosition.longitude);
        }
        for (Object[] city : StandInPosition.CITIES) {
            if (address.contains((String) city[0])) {
                return new LatLng((Double) city[2], (Double) city[3]);
            }
        }
        return null;
    }

    private static boolean names(String address, String name) {
        return name != null && name.length() > 0 && address.contains(name);
    }
}
