// Stand-in for Baidu's com.baidu.location.LocationClient, a device's position service. While started it
// delivers a fix taken from StandInPosition on the main thread at once, then every scanSpan ms when
// scanSpan >= 1000. City, city code and address come only when the option asks for the address.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            boolean address = option.isNeedAddress();
            BDLocation location = new BDLocation(StandInPosition.latitude, StandInPosition.longitude,
                    StandInPosition.radius, address ? StandInPosition.city : null,
                    address ? StandInPosition.cityCode : null, address ? StandInPosition.address : null);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.getScanSpan() >= 1000) {
                main.postDelayed(this, option.getScanSpan());
            }
        }
    };

    /**
     * The context is unused here; Baidu's client needs it to reach its location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        main.post(fix);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(fix);
    }
}
