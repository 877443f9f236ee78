/*
 * Shows the signed-in user's saved addresses in a swipe list, lets the user delete one or tap one
 * to make it the default, and offers a footer row that opens the add-address screen. onCreate
 * requests the current default address and starts network-only location updates. setWidgetState
 * loads the list. Every server call goes through AuntLoading with the user id read from Db4o, and
 * the callbacks replace the shared list field and push it into the adapter. The selected address
 * is kept in entity and returned to the caller by the header back button, while the hardware back
 * key returns only a changed flag. Location fixes and city lookups both write the city name into
 * the locationcitys preferences.
 */
package com.fenrenix.aunt.ui.activity.hourwork;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.CityEntity;
import com.fenrenix.aunt.entity.ItemAddrEntity;
import com.fenrenix.aunt.entity.RegionEntity;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.aunt.AddAddressMainActivity;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.adapter.AddrManageAdapter3;
import com.fenrenix.aunt.ui.util.deletelist.CustomSwipeListView;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.Lg;
import com.fenrenix.library.util.PreferencesUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The class implements only OnClickListener and AMapLocationListener, so the four android.location
 * callbacks below come from AMapLocationListener; only the AMapLocation overload does any work.
 */
public class AddrManageActivity3 extends BaseActivity implements View.OnClickListener,AMapLocationListener {

    /**
     * Result code used by both exits: the header button attaches the address entity, and the back
     * key attaches user_addr_state.
     */
    public final static int ADDR_RESULT = 80201;
    public final static String ADDR_FROM_ENTITY = "addr_from_entity";    //点击item的信息
    public static int REQUEST_CHANGE = 1001;
    public static int RESULT_CHANGE = 1002;
    public static String ISFROM = "isfrom";
    private CustomSwipeListView lv_addr_manage;     //地址管理列表
    private View footerView, headerView;    //添加地址视图、标题视图
    private LinearLayout act_addres_add_ll ;        //添加地址按钮
    private TextView act_address_txt;      //上一次使用的地址显示

    private EditText et_addrmanage_addrinfo;
    private TextView item_head_addrmanage_tips_tv;
    private LinearLayout ll_addrmanage_area, ll_addrmanage_city, ll_addrmanage_province;
    private TextView tv_addrmanage_area, tv_addrmanage_city, tv_addrmanage_province, tv_addrmanage_save;

    private String fLatitude;
    private String fLongitude;
    /**
     * Index into list of the last tapped row; stays -1 until a row is tapped.
     */
    private int position = -1;
    private LocationManagerProxy mLocationManagerProxy;
    /**
     * Last known city name, from either a location fix or a lookup by coordinates, and also
     * persisted to preferences.
     */
    private String locationcity = null;

    /**
     * Replaced wholesale by each list response, so adapter rows and position always refer to the
     * most recent response.
     */
    private List<ItemAddrEntity> list = new ArrayList<ItemAddrEntity>();
    private AddrManageAdapter3 adapter;
    /**
     * Address returned to the caller. It starts empty, gets five fields copied in by
     * getDefaultAddr, is replaced on a row tap, and is replaced again by the server's copy in
     * setDefaultAddr.
     */
    private ItemAddrEntity entity = new ItemAddrEntity();
    private ItemAddrEntity old_entity=new ItemAddrEntity();
    /**
     * Set only in delMyAddress and reported as 1 or 0 by doChangeState.
     */
    private boolean isChange;   //是否进行过修改

    private CityEntity cityEntity;
    /**
     * First element of the default-address response; only some of its fields are copied into
     * entity.
     */
    private ItemAddrEntity setAddress = new ItemAddrEntity();

    private List<RegionEntity> list_city = new ArrayList<>();
    private List<RegionEntity> newprovice = new ArrayList<>();
    private boolean isSwitch = true;
    private String oldcity = "";
    private String oldaddr = "";
    private String city_for_hourwork = "";
    String init_area = "";
    String newareaname = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_addr_manage);

        // Runs without a progress bar. Its callback only fills entity, so it does not depend on
        // the list loaded later.
        getDefaultAddr(false);
        init();

    }

    @Override
    protected void initHeader() {
        // Returns whatever entity holds at that moment: a tapped row, the server's default, or an
        // empty entity if neither has loaded yet.
        showLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(ADDR_FROM_ENTITY, entity);
                setResult(ADDR_RESULT, intent);
                finish();
            }
        });
        showTitle(R.string.act_addrmanage_newpage);
    }

    private void init() {
        // Fixes arrive in onLocationChanged(AMapLocation), which stores the city name.
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        //每60秒定位一次，最小距离15米
        mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork, 60 * 1000, 15, this);
        //禁用GPS
        mLocationManagerProxy.setGpsEnable(false);
    }

    @Override
    protected void onDestroy() {
        // Updates are removed before the proxy is destroyed so the activity is no longer called
        // back, and the field is nulled so this block runs at most once.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destroy();
            mLocationManagerProxy = null;
        }
        super.onDestroy();
    }


    /**
     * 根据经纬度获取城市
     * @param longitude
     * @param latitude
     */
    public void getcitybylonlau(String longitude, String latitude) {

        // CityEntity.getCityEntityList turns the response into a map. A resuest_state of 1 means
        // success: the first city becomes locationcity and is stored exactly as onLocationChanged
        // does. Any other state stores a fallback city name and its id through PreferencesUtil
        // instead.
        AuntLoading.getInstance().getCityByLatitudes(this,longitude,latitude, new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {
                if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {
                    // Cleared before parsing so a failed state does not leave a previous lookup's
                    // cities behind.
                    cityEntityList.clear();
                    Map map = CityEntity.getCityEntityList(result);
                    int state = Integer.parseInt(map.get("resuest_state").toString());
                    if (state == 1) {
                        cityEntityList = (List) map.get("request_data");
                        if (! CheckUtil.isEmpty(cityEntityList)) {
                            cityEntity = cityEntityList.get(0);
                            locationcity = cityEntity.Name;
                            SharedPreferences sharedPrefe = getSharedPreferences("locationcitys", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPrefe.edit();
                            editor.putString("locationcity", locationcity);
                            editor.commit();

                        }
                    } else {
                        PreferencesUtil.putPreferences("key-address-city", "北京");
                        PreferencesUtil.putPreferences("city_id", "30a427e4-0b34-4049-8eff-19fcdd8b18fa");
                    }
                }
            }
        });
    }
    @Override
    protected void initWidget() {
        lv_addr_manage = (CustomSwipeListView) findViewById(R.id.lv_addr_manage);

        footerView = View.inflate(this, R.layout.act_addaddress_bottom, null);
        RelayoutViewTool.relayoutViewWithScale(footerView, Aunt.screenWidthScale);

        act_addres_add_ll = (LinearLayout) footerView.findViewById(R.id.act_addres_add_ll);
        act_address_txt=(TextView)footerView.findViewById(R.id.act_address_txt);

        headerView = View.inflate(this, R.layout.act_addresshistory_head, null);
        RelayoutViewTool.relayoutViewWithScale(headerView, Aunt.screenWidthScale);

        lv_addr_manage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

                // The ListView counts the header row in i. getData adds that header once a
                // non-empty list arrives, so an address row at list index 0 is reported as i = 1.
                position = i-1;

                // Set right away so the back button returns the tapped address even before the
                // server confirms the new default.
                entity = list.get(position);
                // Only entries with an address id are sent to the server; the others are just
                // selected locally.
                if(!CheckUtil.isEmpty(list.get(position)) && !CheckUtil.isEmpty(list.get(position).MyAddressID )){


                    //调接口修改默认地址
                    setDefaultAddr(list.get(position).MyAddressID,true);

                }
                adapter.resData(list);

            }
        });

        // Of the adapter callbacks, only doDelete does work. It passes the adapter's row index
        // straight to delMyAddress as a list index.
        adapter = new AddrManageAdapter3(this, new AddrManageAdapter3.AddrManageListener() {
            @Override
            public void doItem(int p) {
            }
            @Override
            public void doDelete(int position) {
                delMyAddress(position);
            }

            @Override
            public void setItem(int position, ItemAddrEntity entity) {
            }
        });
    }

    /**
     * @param positions
     * @Title: delMyAddress
     * @Description: 删除地址
     * @return: void
     */
    private void delMyAddress(final int positions) {
        // After a successful delete, the whole list is reloaded instead of removing the row
        // locally, so list indices keep matching the server's order.
        String userId = (String) Db4o.get("aunt_user_id");

        AuntLoading.getInstance().delMyAddress(this, userId, list.get(positions).MyAddressID, new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {
                if (e == null && !CheckUtil.isEmpty(result)) {
                    if (entity.IsDefaultAddress == 1) {
                        isChange = true;    //当前地址为默认地址时标记为有修改
                    }
                    getData(false, false);
                }
            }
        });
    }

    @Override
    protected void setWidgetState() {
        // The footer is added as not selectable, so taps on it never reach the item listener;
        // act_addres_add_ll handles them through onClick instead.
        lv_addr_manage.addFooterView(footerView, null, false);
        lv_addr_manage.setAdapter(adapter);

        act_addres_add_ll.setOnClickListener(this);
        // The first load shows a progress bar; later reloads pass false.
        getData(true, false);



    }

    //获取地址
    public void getnewData(boolean isShowBar, boolean isclose){

        String userId = (String) Db4o.get("aunt_user_id");
        // Same request as getData, but it keeps the old list when the returned array is empty and
        // never adds the header. setDefaultAddr uses it to refresh the list.
        AuntLoading.getInstance().GetMyAddressList(this, userId, isShowBar, new AuntRequest.AuntRequestCallback() {

            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {
                if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {

                    // The response wraps everything in "d", with Result, ResultMessage and Data.
                    // Only an array in Data counts as a list; otherwise a non-empty ResultMessage
                    // is shown as a toast.
                    JsonObject jsonObject_d = new Gson().fromJson(result, JsonObject.class);

                    JsonObject object = jsonObject_d.getAsJsonObject("d");
                    int resultint = Integer.parseInt(object.get("Result").toString());
                    String ResultMessage = object.get("ResultMessage").getAsString();

                    if (object.get("Data").isJsonArray()) {

                        JsonArray arr = object.getAsJsonArray("Data");
                        List<ItemAddrEntity> newList = new Gson().fromJson(arr, new TypeToken<List<ItemAddrEntity>>() {
                        }.getType());
                        if (!CheckUtil.isEmpty(newList)) {
                            list = newList;
                            adapter.resData(list);
                        }
                    } else {
                        if (!CheckUtil.isEmpty(ResultMessage)) {
                            ToastUtil.toast(ResultMessage);
                        }
                    }
                }
            }
        });

    }

    //获取地址
    private void getData(boolean isShowBar, boolean isclose) {
        String userId = (String) Db4o.get("aunt_user_id");
        AuntLoading.getInstance().GetMyAddressList(this, userId, isShowBar, new AuntRequest.AuntRequestCallback() {

            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {
                if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {

                    JsonObject jsonObject_d = new Gson().fromJson(result, JsonObject.class);
                    JsonObject object = jsonObject_d.getAsJsonObject("d");
                    int resultint = Integer.parseInt(object.get("Result").toString());
                    String ResultMessage = object.get("ResultMessage").getAsString();

                    if (object.get("Data").isJsonArray()) {

                        JsonArray arr = object.getAsJsonArray("Data");
                        // Assigned even when the array is empty, so an empty response clears the
                        // screen. The getHeaderViewsCount check keeps the header from being added
                        // twice on later reloads.
                        list = new Gson().fromJson(arr, new TypeToken<List<ItemAddrEntity>>() {
                        }.getType());
                        if (!CheckUtil.isEmpty(list) && AddrManageActivity3.this.lv_addr_manage.getHeaderViewsCount() == 0) {
                            AddrManageActivity3.this.lv_addr_manage.addHeaderView(headerView, null, false);
                        }
                    } else {
                        if (!CheckUtil.isEmpty(ResultMessage)) {
                            ToastUtil.toast(ResultMessage);
                        }
                    }

                }

                // Runs on failure too, which redraws the rows from the list that was already held.
                AddrManageActivity3.this.adapter.resData(list);

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The add screen is opened with a plain start and this activity finishes, so no result is
        // set and the list is not shown again when the user comes back.
        switch (v.getId()){
            case R.id.act_addres_add_ll:
                Intent intent_serva = new Intent(AddrManageActivity3.this, AddAddressMainActivity.class);

                startActivity(intent_serva);
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * @param _myAddressId
     * @Title: setDefaultAddr
     * @Description:设置默认地址
     * @return: void
     */
    private void setDefaultAddr(String _myAddressId, final boolean isFinish) {
        // On a request error, only a log entry is written. On success, the first element of Data
        // becomes entity and the list is reloaded so the adapter shows the new default.
        String userId = (String) Db4o.get("aunt_user_id");
        AuntLoading.getInstance().SetMyDefaultAddress(this, userId, _myAddressId, new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {
                if (! CheckUtil.isEmpty(e)) {
                    Lg.d(e.toString());
                } else {
                    if (! CheckUtil.isEmpty(result)) {
                        // 解析Json字符串
                        JsonObject jsonObject_d = new Gson().fromJson(result, JsonObject.class);
                        JsonObject object = jsonObject_d.getAsJsonObject("d");
                        int resultint = Integer.parseInt(object.get("Result").toString());
                        String ResultMessage = object.get("ResultMessage").getAsString();
                        if (object.get("Data").isJsonArray()) {

                            JsonArray arr = object.getAsJsonArray("Data");
                            List<ItemAddrEntity> list = new Gson().fromJson(arr, new TypeToken<List<ItemAddrEntity>>() {
                            }.getType());
                            if (! CheckUtil.isEmpty(list) && ! CheckUtil.isEmpty(list.get(0))) {
                                entity = list.get(0);
                                Lg.d("systems", "setDefaultAddr" + entity.toString());
                                getnewData(false, false);
                            }

                        } else {
                            if (! CheckUtil.isEmpty(ResultMessage)) {
                                ToastUtil.toast(ResultMessage);
                            }
                        }
                    }
                }
            }
        });
    }



    /**
     * Unlike the header button, this exit attaches only the changed flag and no address entity.
     */
    private void doChangeState() {
        Intent intent = new Intent();
        intent.putExtra("user_addr_state", isChange ? 1 : 0);
        setResult(ADDR_RESULT, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count check makes a held key trigger this once. super is still called after
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            doChangeState();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取用户默认地址
     * @Title: getDefaultAddr
     * @Description:  从后台获取默认收货地址
     * @return: void
     */
    private void getDefaultAddr(boolean isShowBar){
        // Nothing is requested when no user id is stored.
        String userId = (String) Db4o.get("aunt_user_id");
        if (! CheckUtil.isEmpty(userId)) {
            AuntLoading.getInstance().GetMyDefaultAddress(this,userId,isShowBar, new AuntRequest.AuntRequestCallback() {
                @Override
                public void requestSuccess(Exception e, String result, boolean isCache) {
                    if (CheckUtil.isEmpty(e) && ! CheckUtil.isEmpty(result)) {
                        Map<String, Object> map = StateEntity.getData(result);
                        String data = map.get("result_data").toString();
                        if ( ! CheckUtil.isEmpty(data) || ! data.equals("[]")) {

                            List<ItemAddrEntity> alist = new Gson().fromJson(data, new TypeToken<List<ItemAddrEntity>>() {
                            }.getType());
                            if (!CheckUtil.isEmpty(alist) && alist.size()>0) {
                                setAddress=alist.get(0);
                                Lg.d("systems", "GetMyDefaultAddress" + setAddress.toString());
                                // Only these five fields are copied, so any other field of entity
                                // keeps its earlier value.
                                entity.MyAddressID=setAddress.MyAddressID;
                                entity.RegionDetail=setAddress.RegionDetail;
                                entity.BuildingName=setAddress.BuildingName;
                                entity.BuildingID=setAddress.BuildingID;
                                entity.AdressDetail=setAddress.AdressDetail;


                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Required by the listener interface; fixes are handled in the AMapLocation overload instead.
     */
    @Override
    public void onLocationChanged(android.location.Location location) {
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
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 means the fix succeeded. The city is written under the same preference file
        // and key that getcitybylonlau uses.
        if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
            //获取位置信息

            locationcity = aMapLocation.getCity();
            SharedPreferences sharedPrefe = getSharedPreferences("locationcitys", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefe.edit();
            editor.putString("locationcity", locationcity);
            editor.commit();
        }
    }


    /**
     * Holds the cities from the last coordinate lookup, and only getcitybylonlau uses it.
     */
    private List<CityEntity> cityEntityList = new ArrayList<>();
}
