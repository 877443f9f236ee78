/*
 * Application subclass that runs once at process start and prepares shared state for the rest of
 * the app. onCreate first publishes the application context in a static field, then wipes the
 * stored location preferences, turns on debug logging and toasts, and registers a one-shot AMap
 * location request. It then creates the app's home directory and starts the push and download
 * services. The location listener writes coordinates, street, city and address into preferences on
 * its first successful callback, and after any callback it stops and destroys the location proxy.
 */
package com.fenrenix.aunt;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.fenrenix.aunt.broadcast.PushMessageReceiver;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.library.Library;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.Lg;
import com.fenrenix.library.util.PreferencesUtil;
import com.fenrenix.library.util.StorageUtil;
import com.fenrenix.library.util.ToastUtil;
import com.fenrenix.push.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.net.DownloadingService;

import java.io.File;
import java.util.List;

/**
 * Application：初始化定位、推送与下载服务
 */
public class Aunt extends Library
{
    public static final String KEY_LOCATION_LONGITUDE = "Location_Longitude";
    public static final String KEY_LOCATION_LATITUDE = "Location_Latitude";
    public static final String KEY_LOCATION_STREET = "Location_street";
    public static final String KEY_ADDRESS = "key-address";
    public static final String KEY_ADDRESS_CITY = "key-address-city";

    public static final String KEY_BAIDU_START = "Key-BaiDu-Start";

    /**
     * Set in onCreate and read through getContext; it stays null until onCreate has run.
     */
    public static Context context;
    /**
     * 100 * 1000 ms gives 100 seconds between updates.
     */
    private static final long mLocationUpdateMinTime = 100 * 1000;// 定位更新最小间隔（毫秒）
    /**
     * 100 * 1000 gives 100000 metres as the minimum distance for an update.
     */
    private static final float mLocationUpdateMinDistance = 100 * 1000;// 定位更新最小距离（米）
    /**
     * Null after the listener's first callback, which destroys the proxy; it is not recreated
     * afterwards.
     */
    private LocationManagerProxy mLocationManagerProxy;


    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because the utilities called below may rely on the static context.
        context = getApplicationContext();
        // Clearing runs before initAmap, so until a fix arrives the location keys read as empty
        // strings rather than last run's values.
        clearPreferences();
        Lg.setDebugMode(true);
        ToastUtil.setDebugMode(true);
        initAmap();
        createAppFile();
        startPush();
        startService();

    }

    /**
     * Starts the receiver class as a service, then the push service, and enables debug output for
     * push and for Umeng analytics.
     */
    private void startPush() {
        startService(new Intent(this, PushMessageReceiver.class));
        PushManager.startPushService(getApplicationContext());
        PushManager.setDebugMode(true);
        MobclickAgent.setDebugMode(true);
    }

    /** 判断文件夹是否存在，不存在则创建 */
    public void createAppFile(){
        // Without external storage, the user only gets a toast and the directory is not created.
        if (!StorageUtil.isSdcardAvailable()) {
            ToastUtil.toast("SD卡异常，保存失败！");
            return;
        }

        File shareFileDir = new File(AuntCfg.FILE_HOME);
        if (!shareFileDir.exists()) {
            // mkdirs also creates any missing parent directories under external storage.
            shareFileDir.mkdirs();
        }
    }


    /** 清空定位信息 */
    public void clearPreferences() {
          // Only the three keys named here are reset; the street and address keys keep their
          // previous values.
          PreferencesUtil.putPreferences(AuntCfg.CITY_GPS, "");
          PreferencesUtil.putPreferences(KEY_LOCATION_LONGITUDE, "");
          PreferencesUtil.putPreferences(KEY_LOCATION_LATITUDE, "");
    }

    public static Context getContext() {
        return context;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Db4o.close();
    }

    private void initAmap() {
        // The listener field is set by its field initializer during construction, so it is already
        // non-null when it is passed below.
        mLocationManagerProxy= LocationManagerProxy.getInstance(this);
        mLocationManagerProxy.setGpsEnable(false);

        // Only enabled providers are returned; of these, only "gps" and "lbs" are requested, each
        // with the same listener.
        List<String> providerlist= mLocationManagerProxy.getProviders(true);
        for(String s : providerlist)
        {
            if ("gps".equals(s)||"lbs".equals(s))
            {
                mLocationManagerProxy.requestLocationData(s, mLocationUpdateMinTime, mLocationUpdateMinDistance,aMapLocationListener);
            }
        }
    }
    /**
     * This no-argument overload is private and differs from Context.startService(Intent), which it
     * calls.
     */
    private void startService(){
        Intent intent = new Intent(this, DownloadingService.class);
        startService(intent);
    }

    private AMapLocationListener aMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(Location location) { }
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A fix counts as successful only when it is non-null and its exception's error code
            // is 0.
            if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
                Double geoLat = aMapLocation.getLatitude();
                Double geoLng = aMapLocation.getLongitude();
                String  street = aMapLocation.getStreet();
                Lg.d("amap-->","geoLat"+geoLat+"geoLng"+geoLng+"street"+street);
                 PreferencesUtil.putPreferences(KEY_LOCATION_LONGITUDE, geoLng + "");
                 PreferencesUtil.putPreferences(KEY_LOCATION_LATITUDE, geoLat + "");
                 // Appending "" turns a null street into the text "null".
                 PreferencesUtil.putPreferences(KEY_LOCATION_STREET,street+"");
                String cityName = aMapLocation.getCity();
                String addressdetail = aMapLocation.getAddress();
                // 去掉城市名末尾的“市”
                if (!CheckUtil.isEmpty(cityName)&& cityName.endsWith("市")){
                    // Drops the final character, so "北京市" is stored as "北京", the same form as
                    // AuntCfg.CITY_DEFAULT.
                    cityName = cityName.substring(0,cityName.length() - 1);
                    }
                PreferencesUtil.putPreferences(AuntCfg.CITY_GPS, cityName);
                PreferencesUtil.putPreferences(AuntCfg.ADDRESS_LOCATION,addressdetail);
                PreferencesUtil.putPreferences(KEY_ADDRESS,aMapLocation.getAddress());

            }
            // 只定位一次，拿到结果后停止定位
            if (mLocationManagerProxy != null ) {
                mLocationManagerProxy.removeUpdates(aMapLocationListener);
                mLocationManagerProxy.destory();
            }
            mLocationManagerProxy = null;
        }

        @Override
        public void onProviderDisabled(String provider) { }
        @Override
        public void onProviderEnabled(String provider) { }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) { }

    };

}
