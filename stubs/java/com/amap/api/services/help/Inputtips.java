// Stand-in for the older AMap search SDK (com.amap.api.services.help.Inputtips): no input-tip
// service here. requestInputtips answers on the main looper with code 0 and no tip.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final InputtipsListener listener;

    public Inputtips(Context context, InputtipsListener listener) {
        this.listener = listener;
    }

    /** Throws as the SDK does when no keyword is given. */
    public void requestInputtips(String keyword, String city) throws AMapException {
        if (keyword == null || keyword.isEmpty()) {
            throw new AMapException("无效的参数 - IllegalArgumentException");
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(new ArrayList<Tip>(), 0);
                }
            }
        });
    }
}
