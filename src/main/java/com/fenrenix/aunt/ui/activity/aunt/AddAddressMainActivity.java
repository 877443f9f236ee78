/*
 * Lets the user build a new service address from a city, a nearby place and a door number, then
 * sends it to the backend. On start, the city comes from the "locationcity" shared preference, or
 * from AMap network location if that is empty. Either way, doSearchQuery runs an asynchronous AMap
 * POI search, and its first hit fills the street line. Tapping the city or street row opens a
 * picker screen, and onActivityResult folds the picked value back into the shared fields
 * locationcity, locationstreet and poiid and into the on-screen texts. Submitting checks the
 * street, city and door number, then calls SetAmapDefaultAddressMeth, which closes the screen once
 * the server answers without error.
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.AddrAmapEntity;
import com.fenrenix.aunt.entity.CityEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.util.citysortlist.CitySortListMain;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.Lg;
import com.fenrenix.library.util.PreferencesUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddAddressMainActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener,AMapLocationListener {

    private TextView act_address_city_tv;  //城市名字
    private TextView act_address_nowstreet_tv; //详细地址
    private EditText act_addr_doornumber_et; //详细门牌号
    private TextView act_addaddr_commit_tv; //提交

    private LinearLayout act_add_addr_cyty_ll, act_add_addr_street_ll;

    /**
     * Request code given to both picker screens; onActivityResult tells their replies apart by
     * resultCode.
     */
    public static final int CITY_REQUEST_CODE = 1100;
    public static final int STREET_REQUEST_CODE = 1100;
    private MapView mapView;
    private PoiResult poiResult; // poi返回的结果
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;
    private int currentPage = 0;// 当前页面，从0开始计数
    private String keyWord = ""; // 要输入的poi搜索关键字
    private List<CityEntity> cityEntityList = new ArrayList<CityEntity>();
    private CityEntity cityEntity;
    private LocationManagerProxy mLocationManagerProxy;
    /**
     * City found by location or read from preferences; when a picked city equals it, the first POI
     * of the location search is restored.
     */
    private String locationcity = null;
    /**
     * locationstreet and poiid hold the street name and POI id that will be submitted; poiname is
     * the title of the first search hit.
     */
    private String locationstreet, poiid, poiname,newlocationstreet,newpoiid;
    /**
     * POI id of the first search hit, kept so it can be restored when the user picks the located
     * city again.
     */
    private String firstpoiid;

    private AMap aMap;
    private static final long mLocationUpdateMinTime = 100000;
    private static final float mLocationUpdateMinDistance = 100000;

    private AddrAmapEntity addrAmapEntity;
    /**
     * Coordinates read from preferences and parsed into flong and flat; onLocationChanged later
     * overwrites those, and doSearchQuery uses them as the search centre.
     */
    private String fLongitude, fLatitude;
    private Double flong, flat;
    private Boolean ischange = true;
    /**
     * Never changes from empty in this class, so every POI search is bounded to 1000 m around the
     * current coordinates.
     */
    private String keyword="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_addr_main);
        init();
    }

    @Override
    protected void initHeader() {
        showLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
        showTitle(R.string.act_addr_add);
    }


    @Override
    protected void initWidget() {


        act_addr_doornumber_et = (EditText) findViewById(R.id.act_addr_doornumber_et);
        act_add_addr_cyty_ll = (LinearLayout) findViewById(R.id.act_add_addr_cyty_ll);
        act_address_city_tv = (TextView) findViewById(R.id.act_address_city_tv);
        act_add_addr_street_ll = (LinearLayout) findViewById(R.id.act_add_addr_street_ll);
        act_address_nowstreet_tv = (TextView) findViewById(R.id.act_address_nowstreet_tv);
        act_addaddr_commit_tv = (TextView) findViewById(R.id.act_addaddr_commit_tv);
    }

    @Override
    protected void setWidgetState() {
        // Puts the cursor after any door number text already present.
        act_addr_doornumber_et.setSelection(act_addr_doornumber_et.getText().length());

        act_addaddr_commit_tv.setOnClickListener(this);
        act_add_addr_cyty_ll.setOnClickListener(this);
        act_add_addr_street_ll.setOnClickListener(this);
    }

    /**
     * Needs act_address_city_tv to be bound by initWidget already, since it may write the saved
     * city into it.
     */
    private void init() {
        // The defaults are set first so they remain if reading the preferences throws.
        fLongitude=""+116.4f;
        fLatitude=""+39.9f;
        try {
            fLongitude = PreferencesUtil.getPreferences("Location_Longitude", "116.4");
            fLatitude = PreferencesUtil.getPreferences("Location_Latitude", "39.9");
            // The fallback applies only when both stored values are empty strings.
            if(fLongitude.equals("")&&fLatitude.equals("")){
                fLongitude="116.4";
                fLatitude="39.9";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        flong=Double.parseDouble(fLongitude);
        flat =Double.parseDouble(fLatitude);

        // A saved city skips location: the search starts at once around the stored coordinates.
        // Without one, initmap starts location, and the search waits for onLocationChanged.
        SharedPreferences preferences = this.getSharedPreferences("locationcitys", MODE_PRIVATE);
        locationcity = preferences.getString("locationcity", null);
        if (!CheckUtil.isEmpty(locationcity)) {
            act_address_city_tv.setText(locationcity);
            doSearchQuery(locationcity);
        } else {
            initmap();
        }

    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery(String city) {

        // The keyword is empty, so only the category list and the city drive the search, capped at
        // 20 results on page 0.
        query = new PoiSearch.Query("", "01|02|03|04|05|06|07|08|09|10|11|12|13|14|15|16|17|18|19|20", city); //关键字，类别，城市
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);//设置查第一页

        // The new query replaces the field, which lets onPoiSearched recognise and drop replies to
        // earlier searches.
        poiSearch = new PoiSearch(this, query);
        if(keyword.equals("")){
            // The 1000 m bound around flat and flong applies only while keyword is empty.
            // LatLonPoint takes latitude first, then longitude.
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(flat, flong), 1000));
        }

        Lg.d("systems","firstgeoLat"+ flat +"firstgeoLng"+ flong);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索
    }


    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Only rCode 0 is handled; any other code is ignored without a message.
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Each doSearchQuery call replaces query, so replies to an earlier search are
                // dropped, for example one started before a later location fix.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    // 取得第一页的poiitem数据，页数从数字0开始
                    List<PoiItem> poiItems = poiResult.getPois();
                    // Only the first POI is used: it becomes the submitted street, and firstpoiid
                    // and poiname keep it for later restoring.
                    if (poiItems != null && poiItems.size() > 0) {
                        poiid = poiItems.get(0).getPoiId();
                        firstpoiid = poiid;
                        poiname = poiItems.get(0).getTitle();
                        locationstreet=poiname;
                        act_address_nowstreet_tv.setText("当前位置(" + locationstreet + ")");
                    }
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    if (suggestionCities != null && suggestionCities.size() > 0) {
                        showSuggestCity(suggestionCities);
                    }
                }
            }
        }
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

    }


    /**
     * poi没有搜索到数据，返回一些推荐城市的信息
     */
    private void showSuggestCity(List<SuggestionCity> cities) {
        // Builds a single toast text with one line per suggested city, giving its name, area code
        // and adcode.
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
        ToastUtil.toast(infomation);
    }

    //地图定位
    private void initmap() {
        // Requests network-based ("lbs") location at most every 60 000 ms or 15 m of movement,
        // with GPS off. Each fix calls onLocationChanged(AMapLocation), and updates continue until
        // onDestroy removes them.
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);

        mLocationManagerProxy.requestLocationData(
                "lbs", 60 * 1000, 15, this);
        mLocationManagerProxy.setGpsEnable(false);
    }

    public void getcitybylonlau(String longitude, String latitude) {

        // Asks the backend for the city at the given coordinates. On success, the first returned
        // city becomes locationcity and starts a POI search, the same way a location fix does.
        AuntLoading.getInstance().getCityByLatitudes(this, longitude, latitude, new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {
                if (!CheckUtil.isEmpty(e)) {
                    ToastUtil.toast(e.toString());
                } else {
                    if (!CheckUtil.isEmpty(result)) {
                        cityEntityList.clear();
                        Map<String, Object> _map = CityEntity.getCityEntityList(result);
                        // If the state is anything other than 1, the screen stays as it is; a
                        // fixed default city name and city id are stored in preferences instead.
                        if (Integer.parseInt(_map.get("resuest_state").toString()) == 1) {
                            cityEntityList = (List<CityEntity>) _map.get("request_data");
                            if (!CheckUtil.isEmpty(cityEntityList)) {
                                cityEntity = cityEntityList.get(0);
                                locationcity = cityEntity.Name;
                                act_address_city_tv.setText(locationcity);
                                doSearchQuery(locationcity);
                            }
                        } else {
                            PreferencesUtil.putPreferences("key-address-city", "北京");
                            PreferencesUtil.putPreferences("city_id", "30a427e4-0b34-4049-8eff-19fcdd8b18fa");
                        }


                    }
                }


            }
        });
    }

    private void SetAmapDefaultAddressMeth(String strRegionIDs, String strAdressDetail, String strBuildingID, String strBuildingName) {
        // The request needs the user id stored in Db4o under "aunt_user_id".
        String userId = (String) Db4o.get("aunt_user_id");
        // Arguments as passed from onClick: city text as region, door number as detail, poiid as
        // building id and locationstreet as building name.
        AuntLoading.getInstance().SetAmapDefaultAddress(this, userId, strRegionIDs, strAdressDetail, strBuildingID, strBuildingName, new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {
                if (!CheckUtil.isEmpty(e)) {
                    Lg.d(e.toString());
                    ToastUtil.toast(e.toString());
                } else {
                    if (!CheckUtil.isEmpty(result)) {

                        Lg.d("amap-->", result);
                        JsonObject jBody, jd;
                        JsonArray jdata;
                        Gson gson = new Gson();
                        // The body is read as {"d": {"Result", "ResultMessage", "Data"}}; only the
                        // first entry of a Data array is kept, in addrAmapEntity.
                        jBody = gson.fromJson(result, JsonObject.class);
                        jd = jBody.getAsJsonObject("d");
                        int Result = Integer.parseInt(jd.get("Result").toString());
                        String ResultMessage = jd.get("ResultMessage").getAsString();
                        if (jd.get("Data").isJsonArray()) {
                            jdata = jd.getAsJsonArray("Data");
                            List<AddrAmapEntity> addrAmapEntityList = gson.fromJson(jdata, new TypeToken<List<AddrAmapEntity>>() {
                            }.getType());
                            if (!CheckUtil.isEmpty(addrAmapEntityList) && !CheckUtil.isEmpty(addrAmapEntityList.get(0))) {
                                addrAmapEntity = addrAmapEntityList.get(0);
                            }
                        } else {
                            // Without a Data array, the server's message is shown instead, if it
                            // has one.
                            if (!CheckUtil.isEmpty(ResultMessage)) {
                                ToastUtil.toast(ResultMessage);

                            }

                        }

                    }
                    // Reached for any reply without an exception, including an empty one, so the
                    // screen closes even when no entry was parsed.
                    AddAddressMainActivity.this.finish();
                }


            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.act_add_addr_cyty_ll:

                // Passes both the displayed city and the located city, so the picker can offer the
                // located one.
                String city = (String) act_address_city_tv.getText();
                Intent intent = new Intent(this, CitySortListMain.class);
                intent.putExtra("city", city);
                intent.putExtra("locationcity", locationcity);
                startActivityForResult(intent, CITY_REQUEST_CODE);

                break;
            case R.id.act_add_addr_street_ll:
                // Passes the displayed city, the located city and the current street to the street
                // picker.
                Intent streetintent = new Intent(this, AddStreetMainActivity.class);
                streetintent.putExtra("newcity", act_address_city_tv.getText());
                streetintent.putExtra("locationcity", locationcity);
                streetintent.putExtra("locationstreet", locationstreet);
                // This uses CITY_REQUEST_CODE as well; the reply is routed by resultCode
                // STREET_RESULT_CODE in onActivityResult.
                startActivityForResult(streetintent, CITY_REQUEST_CODE);
                break;
            case R.id.act_addaddr_commit_tv:
                String doornumber = "" + act_addr_doornumber_et.getText();

                // Checks run in this order: street, city, door number. The first failing check
                // shows its prompt and nothing is sent. After a city switch the street text is
                // empty, so submission stays blocked until a street is picked again.
                if (CheckUtil.isEmpty(act_address_nowstreet_tv.getText())) {
                    ToastUtil.toast("请输入详细地址");
                    break;
                }
                if (CheckUtil.isEmpty(act_address_city_tv.getText())) {
                    ToastUtil.toast("请输入城市名");
                    break;
                }
                if (!CheckUtil.isEmpty(doornumber)) {
                    SetAmapDefaultAddressMeth((String) act_address_city_tv.getText(), doornumber, poiid, locationstreet);
                    // The screen closes once the request's callback reports no error.
                } else {
                    ToastUtil.toast("请输入详细门牌号");
                }

                break;

        }
    }

    //接收选择城市或街道后返回的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens are started with CITY_REQUEST_CODE, so only resultCode tells them
        // apart: CITY_RESULT_CODE for a city pick, STREET_RESULT_CODE for a street pick.
        if (resultCode == CitySortListMain.CITY_RESULT_CODE && requestCode == CITY_REQUEST_CODE) {
            // A value in checkcity_bb wins over listcity_checked, and only checkcity_bb can
            // restore the located street.
            String checkcity_bb = data.getStringExtra("checkcity_bb");
            String listcity_checked = data.getStringExtra("listcity_checked");

            if (!CheckUtil.isEmpty(checkcity_bb)) {
                // Picking the located city again brings back the first POI of the location search,
                // replacing any earlier street pick.
                if (checkcity_bb.equals(locationcity)) {
                    locationstreet = poiname;
                    poiid = firstpoiid;
                    act_address_nowstreet_tv.setText("当前位置(" + poiname + ")");
                }
                act_address_city_tv.setText(checkcity_bb);
            } else if (!CheckUtil.isEmpty(listcity_checked)) {
                act_address_city_tv.setText(listcity_checked);
            }


            // Example: the located city is A and the user picks B from the list. The texts differ,
            // so the street line is cleared and a centred toast asks for the address again. poiid
            // and locationstreet keep their old values until a street is picked.
            if (!act_address_city_tv.getText().equals(locationcity)) {
                act_address_nowstreet_tv.setText("");
                Toast toast = new Toast(getApplication());
                toast = Toast.makeText(getApplication(), "您已切换城市，请重新填写地址", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        } else if (resultCode == AddStreetMainActivity.STREET_RESULT_CODE && requestCode == CITY_REQUEST_CODE) {

            newlocationstreet=data.getStringExtra("locationstreet");
            newpoiid=data.getStringExtra("streetdetaileID");

            // The street name and its id must both be present; otherwise the earlier choice stays.
            if(!CheckUtil.isEmpty(newlocationstreet)&& !CheckUtil.isEmpty(newpoiid)){
                locationstreet=newlocationstreet;
                poiid=newpoiid;
                act_address_nowstreet_tv.setText("当前位置(" + locationstreet + ")");
            }

        }

    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // Error code 0 marks a usable fix. The coordinates are stored before doSearchQuery, so the
        // 1000 m bound centres on the new position. Updates keep coming, and each later fix starts
        // a new search whose first hit replaces locationstreet and poiid.
        if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
            locationcity = aMapLocation.getCity();
            flat = aMapLocation.getLatitude();
            flong = aMapLocation.getLongitude();
            if(!CheckUtil.isEmpty(locationcity)){
                act_address_city_tv.setText(locationcity);
                doSearchQuery(locationcity);
            }
        }

    }

    /**
     * Left empty; these callbacks come from the LocationListener interface that
     * AMapLocationListener inherits.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    protected void onDestroy() {
        // The proxy exists only when initmap ran, that is, when no city was saved. Updates are
        // removed before the proxy is destroyed.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
        }
        super.onDestroy();
    }
}
