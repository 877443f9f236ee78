/*
 * Runs the screen for booking an hourly-worker service: the user picks service items, a start
 * time, an address and extra needs, then submits an order. onCreate starts loading the
 * supported-city text and the banner, and onStart loads the default address. Each picker screen
 * returns through onActivityResult, which writes into the shared hourWorkerEntity and a few string
 * fields. toCommit validates them with checkInfo and matches the address region against the city
 * text. addPtOrder then sends the entity, with its selected items flattened by toJson, and opens
 * the order-info screen on success.
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.CommonServiceEntity;
import com.fenrenix.aunt.entity.DialogPrickInfoEntity;
import com.fenrenix.aunt.entity.HourWorkerEntity;
import com.fenrenix.aunt.entity.ItemAddrEntity;
import com.fenrenix.aunt.entity.ServeInfoForJsonEntity;
import com.fenrenix.aunt.entity.ServeItemEntity;
import com.fenrenix.aunt.entity.ServeItemForJsonEntity;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.entity.TradeRequestEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.activity.hourwork.AddrManageActivity3;
import com.fenrenix.aunt.ui.activity.hourwork.ChooseItemActivity;
import com.fenrenix.aunt.ui.activity.hourwork.HwOrderinfoActivity;
import com.fenrenix.aunt.ui.activity.main.LoginActivity;
import com.fenrenix.aunt.ui.util.DialogUtil;
import com.fenrenix.aunt.ui.util.ListToJsonUtil;
import com.fenrenix.aunt.ui.util.PickDialogUtil;
import com.fenrenix.library.net.ImageLoading;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.PreferencesUtil;
import com.fenrenix.library.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CommonServiceHWActivity extends BaseActivity implements View.OnClickListener {

    public static final String EDIT_INFO = "edit_info";

    /**
     * Extra keys under which MyNeedActivity1 returns the free text, the quick-pick text and its
     * id; onActivityResult reads all three.
     */
    public static final String EDIT_INFO_INPUT = "edit_info_input";

    public static final String EDIT_INFO_EASYINPUT = "edit_info_easyinput";

    public static final String EDIT_INFO_EASYINPUT_ID = "edit_info_easyinput_id";

    /**
     * Request code for ChooseItemActivity; the result is only accepted with
     * ChooseItemActivity.CHOOSE_RS.
     */
    private static final int REQUEST_ITEM = 2002;

    /**
     * Request code for the address picker; the result is only accepted with
     * AddrManageActivity3.ADDR_RESULT.
     */
    private static final int GOHOME_REQUST = 91201;

    /**
     * Order under construction. It is replaced by the object the item chooser returns, so fields
     * set earlier (time, address) must live on the returned copy too.
     */
    private HourWorkerEntity hourWorkerEntity = new HourWorkerEntity();

    private List<CommonServiceEntity> list = new ArrayList<CommonServiceEntity>();

    /**
     * Last values from the needs screen, kept so toMyNeed can hand them back and the screen
     * reopens with them.
     */
    private String edit_info_input = "";

    private String edit_info_easyinput = "";

    private String edit_info_easyinput_id = "";

    private String guidServiceTypeID = "";

    /**
     * Start time formatted as year.MM.dd HH:00; empty means no time was picked, which checkInfo
     * rejects.
     */
    private String strPlanStartDate = "";

    /**
     * Id of the address to order for; null or empty blocks submission in checkInfo.
     */
    private String strMyAdressID = "";
    /**
     * Set once the user picks an address, so the default-address callback stops overwriting the
     * choice.
     */
    private boolean addrChosen = false;

    private String guidDictionaryGroupID = "B1EFEB0C-E4C5-4D6A-9ECF-5A804B1B4FB5";

    /**
     * RegionDetail of the current address; toCommit and getDefaultAddr look for it inside the
     * supported-city text.
     */
    private String defaultcity;

    private String hourcityinfo;

    /**
     * Supported-city text, set from the "hourcity" preferences in onCreate and from the dictionary
     * request callback; whichever runs last wins.
     */
    private String hourworkcityinfo;

    /**
     * Sent to the needs screen as "which_page".
     */
    private String which_page = "BDAF5613-1B25-4952-8B46-14348AD115D3";

    private String[] _chooseList = new String[20];
    private int[] _numInList = new int[20];

    private String preViewStr = "";

    /**
     * Last address returned by the address picker.
     */
    private ItemAddrEntity entity;

    public static final String FINISH_ACT = "finish_act";

    /**
     * Request code for the needs screen, paired with MyNeedActivity1.EDIT_RESULT.
     */
    public static final int REQUEST_CODE = 1001;

    /**
     * Request code for the success page; when it returns CSOrderSuccessActivity.RESULT_CODE, this
     * screen finishes too.
     */
    private static final int WHEN_BACK_FINISH = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cshw);

        // The city request is only started here; the preference read on the next lines assigns
        // hourworkcityinfo right away, and the request callback may replace it later.
        getHourworkCityinfo();
        SharedPreferences sp = getSharedPreferences("hourcity", Context.MODE_PRIVATE);

        hourworkcityinfo = sp.getString("hourworkcityinfo", null);
        getData();
    }

    @Override
    protected void initHeader() {
        // The left header button closes the screen; the right one opens the dialer.
        showLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showTitle(R.string.act_cshw_title_str);
       showRightBtn("type_right_btn_call", new View.OnClickListener() {
             @Override
            public void onClick(View v) {
                  doCall();
             }
         });
    }

    //Banner图片
    private ImageView act_cshw_banner_rg_iv;

    //小时工服务价格
    private LinearLayout act_cshw_salary_ll;
    private TextView act_cshw_salary_money_tv;
    private TextView act_cshw_hours_tv;

    private TextView act_cshw_salary_tips_tv;

    //服务时间
    private LinearLayout act_cshw_time_ll;
    private TextView act_cshw_time_tv;

    //服务地址
    private LinearLayout act_cshw_address_ll;
    private TextView act_cshw_address_tv;

    //其他需求
    private LinearLayout act_cshw_otherneed_ll;
    private TextView act_cshw_otherneed_tv;

    //立即预约
    private TextView act_cshw_commit_tv;

    @Override
    protected void initWidget() {
        act_cshw_banner_rg_iv = (ImageView) findViewById(R.id.act_cshw_banner_rg_iv);

        act_cshw_salary_ll = (LinearLayout) findViewById(R.id.act_cshw_salary_ll);
        act_cshw_salary_money_tv = (TextView) findViewById(R.id.act_cshw_salary_money_tv);
        act_cshw_hours_tv = (TextView) findViewById(R.id.act_cshw_hours_tv);
        act_cshw_salary_tips_tv = (TextView) findViewById(R.id.act_cshw_salary_tips_tv);

        act_cshw_time_ll = (LinearLayout) findViewById(R.id.act_cshw_time_ll);
        act_cshw_time_tv = (TextView) findViewById(R.id.act_cshw_time_tv);

        act_cshw_address_ll = (LinearLayout) findViewById(R.id.act_cshw_address_ll);
        act_cshw_address_tv = (TextView) findViewById(R.id.act_cshw_address_tv);

        act_cshw_otherneed_ll = (LinearLayout) findViewById(R.id.act_cshw_otherneed_ll);
        act_cshw_otherneed_tv = (TextView) findViewById(R.id.act_cshw_otherneed_tv);

        act_cshw_commit_tv = (TextView) findViewById(R.id.act_cshw_commit_tv);
    }

    @Override
    protected void setWidgetState() {
        // Seeds the order with the default item list so the chooser and toJson always have a list
        // to walk.
        hourWorkerEntity.items = new ServeItemEntity().getItems();

        act_cshw_salary_ll.setOnClickListener(this);
        act_cshw_time_ll.setOnClickListener(this);
        act_cshw_address_ll.setOnClickListener(this);
        act_cshw_otherneed_ll.setOnClickListener(this);
        act_cshw_commit_tv.setOnClickListener(this);

        // A starting price of 60 makes checkInfo's zero-price check pass even if the item chooser
        // is never opened.
        hourWorkerEntity.allprice = 60;

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_cshw_salary_ll:
                // Passes the current order so the chooser can start from the current selection; it
                // returns a full replacement entity.
                Intent intent_serva = new Intent(this, ChooseItemActivity.class);
                intent_serva.putExtra("choose_hourer", hourWorkerEntity);
                startActivityForResult(intent_serva,REQUEST_ITEM);
                break;
            case R.id.act_cshw_time_ll:
                doPickTime();
                break;
            case R.id.act_cshw_address_ll:
                // A stored login phone number counts as logged in; without one the address picker
                // is not opened and the login screen is shown instead.
                if (CheckUtil.isEmpty((String) Db4o.get("login_phone_number"))) {
                    ToastUtil.toast("请先登录");
                    Intent intent = new Intent();
                    startActivity(intent.setClass(this, LoginActivity.class));
                } else {
                    doChooseAddr();
                }
                break;
            case R.id.act_cshw_otherneed_ll:
                toMyNeed();
                break;
            case R.id.act_cshw_commit_tv://立即预约
                toCommit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch matches both the request code and the result code, so a cancelled picker
        // (another result code) leaves the current state untouched.
        if (resultCode == MyNeedActivity1.EDIT_RESULT && requestCode == REQUEST_CODE) {
            edit_info_input = data.getStringExtra(EDIT_INFO_INPUT);
            edit_info_easyinput = data.getStringExtra(EDIT_INFO_EASYINPUT);
            edit_info_easyinput_id = data.getStringExtra(EDIT_INFO_EASYINPUT_ID);
            if (!CheckUtil.isEmpty(data.getStringExtra(EDIT_INFO_INPUT))) {
                act_cshw_otherneed_tv.setText("" + data.getStringExtra(EDIT_INFO_INPUT));
                hourWorkerEntity.need = data.getStringExtra(EDIT_INFO_INPUT);
            } else {
                // An empty input clears the label and any earlier need on hourWorkerEntity.
                act_cshw_otherneed_tv.setText("");
                hourWorkerEntity.need = "";
            }
        } else if (requestCode == GOHOME_REQUST && resultCode == AddrManageActivity3.ADDR_RESULT) {
            entity = (ItemAddrEntity) data.getSerializableExtra("addr_from_entity");
            // The label shows RegionDetail, BuildingName and AdressDetail joined with no
            // separator; the same string goes to hourWorkerEntity.address.
            if (!CheckUtil.isEmpty(entity) && !CheckUtil.isEmpty(entity.RegionDetail + entity.BuildingName + entity.AdressDetail)) {
                act_cshw_address_tv.setText(entity.RegionDetail + entity.BuildingName + entity.AdressDetail);
                if (entity.RegionDetail!=null){
                    // The city id is the text before the first "市", so "北京市朝阳区" gives
                    // "北京". Without "市", the whole RegionDetail is used.
                    int cityEnd = entity.RegionDetail.indexOf("市");
                    hourWorkerEntity.workCityId = cityEnd >= 0 ? entity.RegionDetail.substring(0, cityEnd) : entity.RegionDetail;
                    defaultcity = entity.RegionDetail;
                    hourWorkerEntity.address = entity.RegionDetail + entity.BuildingName + entity.AdressDetail;
                    strMyAdressID = entity.MyAddressID;
                    addrChosen = true;
                }
            } else {
                // The label and id are cleared right after the reload is requested; the reload
                // callback fills them again if a default address comes back.
                addrChosen = false;
                getDefaultAddr(false);
                act_cshw_address_tv.setText("");
                strMyAdressID = null;
            }

        }else if (requestCode == WHEN_BACK_FINISH && resultCode == CSOrderSuccessActivity.RESULT_CODE) {
            finish();
        }else if(resultCode == ChooseItemActivity.CHOOSE_RS && requestCode ==REQUEST_ITEM){
            HourWorkerEntity hourW = (HourWorkerEntity) data.getSerializableExtra("edit_info");
            if (!CheckUtil.isEmpty(hourW)) {
                hourWorkerEntity = hourW;
                act_cshw_salary_money_tv.setText(hourWorkerEntity.allprice+"元");
                // Hours are derived at 30 per hour with integer division: 90 gives "3小时", and 100
                // also gives "3小时".
                act_cshw_hours_tv.setText(hourWorkerEntity.allprice/30 + "小时");
            }

        }
    }

    private void doCall() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
        startActivity(intent);

    }

    //***********获取数据****************//

    private void getData() {
        getServiceOrderPageBannerInfo();
    }

    /**
     * 获取Banner图片
     */
    private void getServiceOrderPageBannerInfo() {
        // The response is read as {"d":{"Result":1,"Data":[...]}}. Only Result 1 is used, and only
        // the first entry's PhotoUrl is loaded, with default_banner_home_cs as the fallback image.
        AuntLoading.getInstance().getServiceOrderPageBannerInfo(this, guidDictionaryGroupID, new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception exception, String result, boolean isCacheData) {
                if(CheckUtil.isEmpty(exception) && !CheckUtil.isEmpty(result)) {
                    Gson gson = new Gson();
                    JsonElement jsonElement = gson.fromJson(result, JsonObject.class).get("d");
                    JsonObject jsonObject2 = jsonElement.getAsJsonObject();
                    JsonElement resultElement = jsonObject2.get("Result");
                    if(resultElement.getAsInt() == 1) {
                        JsonElement dataElement = jsonObject2.get("Data");
                        Type type = new TypeToken<List<CommonServiceEntity>>(){}.getType();
                        List<CommonServiceEntity> commonServiceEntityList = gson.fromJson(dataElement, type);
                        if(!CheckUtil.isEmpty(commonServiceEntityList)) {

                            ImageLoading.getInstance().downLoadImage(act_cshw_banner_rg_iv, commonServiceEntityList.get(0).PhotoUrl, R.drawable.default_banner_home_cs, 640, false);

                        }
                    }
                }
            }
        });
    }



    /**
     * 时间选择器
     */
    private void doPickTime() {
        // The current day of year and hour are handed to the picker so it can start from now.
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int day = c.get(Calendar.DAY_OF_YEAR);
        // 开始选择服务时间
        PickDialogUtil.getInstance().showPrickDialog(this, day, hour, DialogPrickInfoEntity.getTimeInfo(), new PickDialogUtil.DialogListener() {
            @Override
            public void clickOk(final String year, String month, String time, int where_day) {
                // 将符号替换掉
                int the_year = Integer.parseInt(year.replace("年", ""));
                int the_moth = Integer.parseInt(month.substring(0, 2));
                int the_day = Integer.parseInt(month.substring(3, month.length()).replace("日", ""));
                int the_time = Integer.parseInt(time.replace("点", ""));
                // This raw concatenation is overwritten below by the formatted string, which is
                // what the order keeps.
                hourWorkerEntity.worktime = year+month+time;
                strPlanStartDate = the_year + "." + (the_moth < 10 ? "0" + the_moth : the_moth) + "."
                        + (the_day < 10 ? "0" + the_day : the_day) + " " + (the_time < 10 ? "0" + the_time : the_time) + ":00";

                act_cshw_time_tv.setText(strPlanStartDate);
                // The size is set in raw pixels once a time is shown.
                act_cshw_time_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 44);
                hourWorkerEntity.worktime = strPlanStartDate;
            }

            @Override
            public void clickCancel() {
            }
        });
    }

    /**
     * 跳转至地址选择页面
     */
    private void doChooseAddr() {
        Intent intent_addr = new Intent(this, AddrManageActivity3.class);
        startActivityForResult(intent_addr, GOHOME_REQUST);
    }

    /**
     * 跳转至编辑其他需求页面
     */
    private void toMyNeed() {
        Intent intent = new Intent(this, MyNeedActivity1.class);
        Bundle bundle = new Bundle();
        // 系统自带输入服务要求
        bundle.putString("editneed_info_input", edit_info_input);
        bundle.putString("editneed_info_easyinput", edit_info_easyinput);
        bundle.putString("editneed_info_easyinput_id", edit_info_easyinput_id);
        bundle.putString("which_page", which_page);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 提交
     */
    private void toCommit(){
        act_cshw_address_tv.getText().toString();
        if(!CheckUtil.isEmpty(hourWorkerEntity)){
            if (checkInfo()) {
                // This is a substring test: the city-info text must contain the chosen address's
                // RegionDetail. A missing city list or region counts as unsupported.
                if (!CheckUtil.isEmpty(hourworkcityinfo) && !CheckUtil.isEmpty(defaultcity) && hourworkcityinfo.contains(defaultcity))
                    addPtOrder();
                else
                    DialogUtil.getInstance().showhourhinitDialog(this, "目前小时工服务，当前城市暂不支持，抱歉～");
            }
        }
    }


    /**
     * 验证是否可提交订单
     */
    private boolean checkInfo() {
        // Checks run in order, and only the first missing piece (duration, then time, then
        // address) is reported.
        boolean result = false;
        if (hourWorkerEntity.allprice==0)
            ToastUtil.toast("请先选择服务时长");
        else if (CheckUtil.isEmpty(strPlanStartDate))
            ToastUtil.toast("请先选择时间");
        else if (CheckUtil.isEmpty(strMyAdressID))
            ToastUtil.toast("请先填写地址");

        else
            result = true;
        return result;
    }

    /**
     * 跳转订单完成页面
     */
    private void skipSucPage(List<CommonServiceEntity> templist) {
        String mobile = (String) Db4o.get("login_phone_number");
        int payMoney = Integer.parseInt(templist.get(0).SalaryRangeIntro.replace("元/月",""));

        TradeRequestEntity entity = new TradeRequestEntity(mobile, TradeRequestEntity.TRADE_TYPE_CONSUME, payMoney, "月嫂服务", templist.get(0).ServiceOrderID, 0);
        Intent intent = new Intent();
        intent.putExtra("order_entity", entity);
        startActivityForResult(intent.setClass(this, CSOrderSuccessActivity.class), WHEN_BACK_FINISH);
    }

    /*
    获取服务城市
     */
    private String getHourworkCityinfo() {
        // The request is only sent when a user id is stored. The first element of result_data's
        // array supplies DictionaryIntro as the city text.
        String user_id = (String) Db4o.get("aunt_user_id");
        if (!CheckUtil.isEmpty(user_id)) {
            AuntLoading.getInstance().GetOneDictionaryInfo(this, user_id, "C3102683-5C7F-4957-8F43-AC219C30C51F", new AuntRequest.AuntRequestCallback() {
                @Override
                public void requestSuccess(Exception exception, String result, boolean isCacheData) {
                    if (CheckUtil.isEmpty(exception) && !CheckUtil.isEmpty(result)) {
                        Map<String, Object> map = StateEntity.getData(result);

                        String resultData = map.get("result_data").toString();
                        Gson gson = new Gson();
                        JsonElement jsonElement = gson.fromJson(resultData, JsonArray.class).get(0);
                        JsonObject jsonObject = jsonElement.getAsJsonObject();

                        hourworkcityinfo = jsonObject.get("DictionaryIntro").getAsString();

                    }
                }
            });
        }
        // Returns the field as it is at return time; the request's answer only reaches the field
        // through the callback.
        return hourworkcityinfo;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The default address is reloaded each time the screen starts, so returning here refreshes
        // the address and the city check, unless the user has picked an address.
        getDefaultAddr(false);
    }

    /**
     * 获取默认地址
     */
    private void getDefaultAddr(boolean isShowBar) {
        // 获取网络默认数据
        String id = (String) Db4o.get("aunt_user_id");
        // isShowBar is passed through to the loader; both callers in this class pass false.
        AuntLoading.getInstance().GetMyDefaultAddress(this, id, isShowBar, new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {
                // Skipped once the user has picked an address, so a slow default-address reply
                // cannot replace the choice.
                if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result) && !addrChosen) {
                    Map<String, Object> map = StateEntity.getData(result);
                    String data = map.get("result_data").toString();
                    if (!CheckUtil.isEmpty(data) || !data.equals("[]")) {
                        List<ItemAddrEntity> list = new Gson().fromJson(data, new TypeToken<List<ItemAddrEntity>>() {
                        }.getType());
                        if (!CheckUtil.isEmpty(list) && list.size() > 0) {
                            // Only the first address in the list is used as the default.
                            act_cshw_address_tv.setText(list.get(0).RegionDetail + list.get(0).BuildingName + list.get(0).AdressDetail);
                            defaultcity =list.get(0).RegionDetail;
                            hourcityinfo = hourworkcityinfo;
                            if (CheckUtil.isEmpty(hourworkcityinfo)){
                                hourcityinfo = getHourworkCityinfo();
                            }
                            if(!CheckUtil.isEmpty(hourcityinfo)&&!CheckUtil.isEmpty(defaultcity)) {
                                // An unsupported region shows a notice but the address is still
                                // kept; toCommit repeats the check before ordering.
                                if (!hourcityinfo.contains(defaultcity)) {
                                    DialogUtil.getInstance().showhourhinitDialog(CommonServiceHWActivity.this, "目前小时工服务，当前城市暂不支持，抱歉～");
                                }
                            }
                            hourWorkerEntity.address =list.get(0).RegionDetail + list.get(0).BuildingName + list.get(0).AdressDetail;
                            strMyAdressID = list.get(0).MyAddressID;
                        } else {
                            act_cshw_address_tv.setText("");
                            strMyAdressID = null;
                        }
                    }
                }
            }
        });
    }
    private void addPtOrder(){
        // The user's mobile comes from the login phone number, and the name comes from preferences
        // keyed by that number plus "user_name", defaulting to empty.
        String phone_number = (String) Db4o.get("login_phone_number");
        if (!CheckUtil.isEmpty(phone_number)) {
            hourWorkerEntity.usermoblie = phone_number;
            hourWorkerEntity.username = PreferencesUtil.getPreferences(phone_number + "user_name", "");
        }
        // Selected items are flattened by toJson and then serialized by ListToJsonUtil before
        // being sent with the order.
        String jsonStr = ListToJsonUtil.getInstance().listToJson(toJson(hourWorkerEntity.items));
        AuntLoading.getInstance().addPtOrder(CommonServiceHWActivity.this, hourWorkerEntity, jsonStr, new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception exception, String result, boolean isCacheData) {
                if (CheckUtil.isEmpty(exception) && !CheckUtil.isEmpty(result)) {

                    Map<String, Object> map = HourWorkerEntity.getOrderResult(result);
                    if (!CheckUtil.isEmpty(map)) {
                        // Only state 1 counts as success. The order id, time and pay amount from
                        // the reply are copied onto the order before it opens HwOrderinfoActivity.
                        int errorNum = Integer.parseInt(map.get("resuest_state").toString());
                        if (errorNum == 1) {
                            HourWorkerEntity entiy = (HourWorkerEntity) map.get("request_data");
                            if (!CheckUtil.isEmpty(entiy)) {
                                hourWorkerEntity.hnum = entiy.OrderId;
                                hourWorkerEntity.htime = entiy.DateTime;
                                hourWorkerEntity.favprice = entiy.PayMoney;

                                Intent intent = new Intent(CommonServiceHWActivity.this, HwOrderinfoActivity.class);
                                intent.putExtra("hworder_info", hourWorkerEntity);
                                startActivity(intent);
                            } else {
                                ToastUtil.toast("生成订单失败！");
                            }
                        } else {
                            ToastUtil.toast("服务器访问出错");
                        }
                    }
                }
            }
        });
    }

    //将list类转成2级JSONlist
    private List<ServeItemForJsonEntity> toJson(List<ServeItemEntity> list) {
        // Categories with selectnum 0 are dropped first.
        List<ServeItemEntity> templist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).selectnum != 0) {
                templist.add(list.get(i));
            }
        }
        List<ServeItemForJsonEntity> itemList = new ArrayList<ServeItemForJsonEntity>();
        //一级循环
        for (int i = 0; i < templist.size(); i++) {
            ServeItemForJsonEntity itemEntity = new ServeItemForJsonEntity();
            List<ServeInfoForJsonEntity> infoList = new ArrayList<>();
            //2级循环
            for (int j = 0; j < templist.get(i).items.size(); j++) {
                ServeInfoForJsonEntity infoEntity = new ServeInfoForJsonEntity();
                // Only sub-items with a nonzero count are added. With uprice 30, num 2 and eunit
                // "小时", account is "2小时", price is "30元/小时" and total is 60.
                if (templist.get(i).items.get(j).num != 0) {
                    infoEntity.name = templist.get(i).items.get(j).ename;
                    infoEntity.account = templist.get(i).items.get(j).num + templist.get(i).items.get(j).eunit;
                    infoEntity.price = templist.get(i).items.get(j).uprice + "元/" + templist.get(i).items.get(j).eunit;
                    int num = templist.get(i).items.get(j).num;
                    infoEntity.total = templist.get(i).items.get(j).uprice * num;
                    infoList.add(infoEntity);
                }

            }
            itemEntity.items = infoList;
            itemEntity.name = templist.get(i).sname;
            // A category is marked as having several items when more than one of its entries was
            // selected.
            if (templist.get(i).selectnum > 1) {
                itemEntity.hasMutipleItems = true;
            } else {
                itemEntity.hasMutipleItems = false;
            }
            itemList.add(itemEntity);
        }
        return itemList;
    }
}
