// Stand-in for the older AMap location SDK (com.amap.api.location.LocationManagerProxy), no
// location service here. Each request reports one AMapLocation (see AMapLocation.locate) to its
// listener on the main looper: the device does not move, so one fix per request.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, Runnable> pending = new HashMap<>();
    private boolean gpsEnable = true;

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    /** "lbs" always; "gps" unless it was disabled and only enabled providers are asked for. */
    public List<String> getProviders(boolean enabledOnly) {
        List<String> providers = new ArrayList<>();
        providers.add(LocationProviderProxy.AMapNetwork);
        if (gpsEnable || !enabledOnly) {
            providers.add("gps");
        }
        return providers;
    }

    public void requestLocationData(final String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        if (listener == null) {
            return;
        }
        removeUpdates(listener);
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                pending.remove(listener);
                listener.onLocationChanged(AMapLocation.locate(context, provider));
            }
        };
        pending.put(listener, delivery);
        mainHandler.post(delivery);
    }

    public void removeUpdates(AMapLocationListener listener) {
        Runnable delivery = pending.remove(listener);
        if (delivery != null) {
            mainHandler.removeCallbacks(delivery);
        }
    }

    public void destroy() {
        for (Runnable delivery : pending.values()) {
            mainHandler.removeCallbacks(delivery);
        }
        pending.clear();
    }

    /** Older spelling of destroy(), also called by the app. */
    public void destory() {
        destroy();
    }
}
