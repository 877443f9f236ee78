/*
 * Fetches city lists from a server, fills the CityPicker dialog with them, and acts as the
 * picker's ExchangeCity callback for switching lists and searching. show records the context and
 * both URLs, and getData posts an empty form. initData then parses the reply into hotCities and
 * citiesList before showDialog opens the picker. While the picker is open, clickHome,
 * clickInternational and searchCity call exchangeData, and its initData_only reparses into the
 * same lists and calls update instead of show. show_url tracks the active URL, and each pick goes
 * to the MyOnPickListener given to show.
 */
package com.fenrenix.aunt.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fenrenix.aunt.R;
import com.telnonix.network.BaseListener;
import com.telnonix.network.OkHttpUtils;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.ExchangeCity;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityUtils implements ExchangeCity {
    /**
     * Holds only the instance made by the latest getInstance call.
     */
    private static CityUtils cityUtils;
    private Context context;
    private String url;
    private String url_international;
    /**
     * Both lists are reused across loads and handed to CityPicker after each parse, which empties
     * and refills them.
     */
    List<HotCity> hotCities = new ArrayList<>();
    List<City> citiesList = new ArrayList<>();
    /**
     * Either url or url_international, whichever list was chosen last; searchCity posts to it.
     */
    private String show_url;

    private CityUtils() {
    }

    /**
     * Every call replaces the previous instance. A non-null field is cleared, so a new CityUtils
     * with empty lists and no URLs is always created and returned. Callers must keep the returned
     * object, because a later getInstance call does not return it.
     */
    public static CityUtils getInstance() {
        if (cityUtils != null)
            cityUtils = null;
        if (cityUtils == null)
            synchronized (CityUtils.class) {
                cityUtils = new CityUtils();
            }
        return cityUtils;
    }

    /**
     * Must run before any callback or AndroidLocation, because it sets the context and URLs they
     * read. The home URL starts as the active list.
     */
    public void show(Context context, FragmentManager manager, String url, String url_international, MyOnPickListener listener) {
        this.context = context;
        this.url_international = url_international;
        this.url = url;
        show_url = url;
        getData(url, manager, listener);
    }

    public void locationCity() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 0);
    }

    /**
     * android定位
     */
    public void AndroidLocation() {
        // The criteria ask for low power, fine accuracy, and no altitude, bearing or cost.
        // getBestProvider with true considers only enabled providers and may return null.
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗
        criteria.setBearingAccuracy(Criteria.ACCURACY_COARSE); // 大致精度
        criteria.setAltitudeRequired(false);//无海拔要求
        criteria.setBearingRequired(false);//无方位要求
        criteria.setAccuracy(Criteria.ACCURACY_FINE);//最高精度
        criteria.setCostAllowed(false);//无开销

        // 获取位置管理服务
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String bestProvider = locationManager.getBestProvider(criteria, true);
        // 获取Location
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location location = null;
        // Lookup order is the best provider, then the network provider's last fix, then the first
        // enabled of GPS, network and passive. For example, with no best provider and GPS off but
        // network on, the network provider is asked twice.
        if (!TextUtils.isEmpty(bestProvider)) {
            location = locationManager.getLastKnownLocation(bestProvider);
        }
        if (location == null) {
            //用最后记录的定位地址来获取
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } else if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }
        }

        // Feedback is given only when no location was found.
        if (location == null) {
            Toast.makeText(context, "定位失败,请确保打开定位权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 刷新当前定位
     *
     * @param location 当前定位信息
     */
    public void refreshLocation(LocatedCity location) {
        // Hands the located city to the picker through locateComplete.
        CityPicker.getInstance().locateComplete(location, 132);
    }

    /**
     * Posts an empty form to url. A network failure still opens the picker with whatever the two
     * lists hold, which is nothing for a fresh instance.
     */
    private void getData(final String url, final FragmentManager manager, final MyOnPickListener listener) {
        HashMap<String, String> map = new HashMap<>();
        OkHttpUtils.getInstance().post(url, map, new BaseListener() {
            @Override
            public void onFailure(String info) {
                showDialog(manager, listener);
            }

            @Override
            public void onResponse(String info) {
                try {
                    // A JSON error still opens the dialog with the lists already held.
                    initData(info, manager, listener);
                } catch (JSONException e) {
                    Log.e("1", e.toString());
                    showDialog(manager, listener);
                }
            }
        });
    }

    private void initData(String s, FragmentManager manager, MyOnPickListener listener) throws JSONException {
        // A status other than 1 leaves both lists as they were, but the dialog is still shown
        // below.
        JSONObject jsonObject = new JSONObject(s);
        int status = jsonObject.getInt("status");
        if (status == 1) {
            hotCities.clear();
            citiesList.clear();
            JSONObject data = jsonObject.getJSONObject("data");
            /*如果有热门城市*/
            if (data.has("hot")) {
                JSONArray jsonArray_hotCity = data.getJSONArray("hot");
                for (int i = 0; i < jsonArray_hotCity.length(); i++) {
                    JSONObject hotCity = jsonArray_hotCity.getJSONObject(i);
                    String hot_name = hotCity.getString("name");
                    String hot_parent_id = hotCity.getString("parent_id");
                    String hot_id = hotCity.getString("id");
                    HotCity city = new HotCity(hot_name, hot_parent_id, hot_id);
                    hotCities.add(city);
                }
            }
            /*如果有 所有城市*/
            if (data.has("all")) {
                JSONArray jsonArray_all = data.getJSONArray("all");
                for (int i = 0; i < jsonArray_all.length(); i++) {
                    // Each element of "all" is a group whose "city" array is flattened into
                    // citiesList in order. For example, groups of 2 and 3 cities give 5 entries.
                    JSONArray jsonArray = jsonArray_all.getJSONObject(i).getJSONArray("city");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject object = jsonArray.getJSONObject(j);
                        // A missing key throws and aborts the whole parse, leaving the lists
                        // partly filled; the caller then shows the dialog with them.
                        String name = object.getString("name");
                        String pid = object.getString("pid");
                        String id = object.getString("id");
                        String code = object.getString("code");
                        String name_pinyin = object.getString("name_pinyin");
                        String city2 = object.getString("city2");
                        String city3 = object.getString("city3");
                        // The constructor takes name_pinyin third and id fourth, which differs
                        // from the order of the reads above.
                        City city = new City(name, pid, name_pinyin, id, code, city2, city3);
                        citiesList.add(city);
                    }
                }
            }
        }
        showDialog(manager, listener);
    }

    /**
     * Configures the shared CityPicker with the current lists and this instance as its
     * ExchangeCity callback, then shows it. listener must be non-null, because a pick calls it
     * directly.
     */
    private void showDialog(FragmentManager manager, final MyOnPickListener listener) {
                /*初始化城市列表*/
        CityPicker cityPicker = CityPicker.getInstance()
                .setFragmentManager(manager).enableAnimation(true).setAnimationStyle(R.style.DefaultCityPickerAnimation)
                .setHotCities(hotCities)
                .setCityList(citiesList)
                .setCallBack(this)
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {
                        listener.onchoose(data);
                    }

                    @Override
                    public void onLocate() {
                    }
                });
        cityPicker.show();
    }

    /**
     * 搜索界面点击
     */
    @Override
    public void clickHome() {
        // Switching to the home list makes later searches use url. The empty keyword means no
        // keywords field is sent.
        show_url = url;
        exchangeData(url, "");
    }

    @Override
    public void clickInternational() {
        show_url = url_international;
        exchangeData(url_international, "");
    }

    /**
     * Searches the list chosen last, or the home list if neither button was pressed since show.
     */
    @Override
    public void searchCity(String keyWords) {
        exchangeData(show_url, keyWords);
    }

    /**
     * keyWords must not be null because equals is called on it. Failures are ignored, so the open
     * picker keeps its current lists.
     */
    private void exchangeData(String url, String keyWords) {
        Map<String, String> map = new HashMap<>();
        if (!keyWords.equals(""))
            map.put("keywords", keyWords);
        OkHttpUtils.getInstance().post(url, map, new BaseListener() {
            @Override
            public void onResponse(String info) {
                try {
                    initData_only(info);
                } catch (JSONException e) {
                    Log.e("1", e.toString());
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    private void initData_only(String s) throws JSONException {
        // Unlike initData, this empties the lists before checking the status, so a status other
        // than 1 updates the picker with empty lists.
        hotCities.clear();
        citiesList.clear();
        JSONObject jsonObject = new JSONObject(s);
        int status = jsonObject.getInt("status");
        if (status == 1) {
            JSONObject data = jsonObject.getJSONObject("data");
            /*如果有热门城市*/
            if (data.has("hot")) {
                JSONArray jsonArray_hotCity = data.getJSONArray("hot");
                for (int i = 0; i < jsonArray_hotCity.length(); i++) {
                    JSONObject hotCity = jsonArray_hotCity.getJSONObject(i);
                    String hot_name = hotCity.getString("name");
                    String hot_parent_id = hotCity.getString("parent_id");
                    String hot_id = hotCity.getString("id");
                    HotCity city = new HotCity(hot_name, hot_parent_id, hot_id);
                    hotCities.add(city);
                }
            }
            /*如果有 所有城市*/
            if (data.has("all")) {
                JSONArray jsonArray_all = data.getJSONArray("all");
                for (int i = 0; i < jsonArray_all.length(); i++) {
                    JSONArray jsonArray = jsonArray_all.getJSONObject(i).getJSONArray("city");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject object = jsonArray.getJSONObject(j);
                        String name = object.getString("name");
                        String pid = object.getString("pid");
                        String id = object.getString("id");
                        String code = object.getString("code");
                        String name_pinyin = object.getString("name_pinyin");
                        String city2 = object.getString("city2");
                        String city3 = object.getString("city3");
                        City city = new City(name, pid, name_pinyin, id, code, city2, city3);
                        citiesList.add(city);
                    }
                }
            }
        }
        // update refreshes the picker that is already open instead of showing it again.
        CityPicker.getInstance()
                .setHotCities(hotCities)
                .setCityList(citiesList)
                .update();
    }

    /**
     * Receives the City the user picked in the dialog.
     */
    public interface MyOnPickListener {
        void onchoose(City data);
    }
}
