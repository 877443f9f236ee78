// Stand-in for the AMap navigation SDK (com.amap.api.navi.AMapNavi): no routing service here.
// A listener added hears onInitNaviSuccess on the main looper; a drive route request is taken
// and then fails there (onCalculateRouteFailure, both forms), so navigation never starts.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {

    /** Route failure code reported here: the route service could not be reached. */
    private static final int ERROR_NO_ROUTE_SERVICE = 2;

    private static AMapNavi instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null");
        }
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.listeners.clear();
            instance.mainHandler.removeCallbacksAndMessages(null);
            instance = null;
        }
    }

    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onInitNaviSuccess();
                }
            }
        });
    }

    /** No route service here, so every combination of preferences is the one default strategy, 0. */
    public int strategyConvert(boolean congestion, boolean avoidHighway, boolean avoidCost, boolean highway, boolean multipleRoute) {
        return 0;
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    listener.onCalculateRouteFailure(ERROR_NO_ROUTE_SERVICE);
                    listener.onCalculateRouteFailure(new AMapCalcRouteResult());
                }
            }
        });
        return true;
    }

    /** No route was calculated, so there is nothing to navigate. */
    public boolean startNavi(int naviType) {
        return false;
    }

    public void stopNavi() {
    }
}
