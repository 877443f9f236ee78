/*
 * Runs the hourly-worker booking screen: a five-row list (city, time, price summary, address,
 * special request) with an order button in its footer. setWidgetState loads the user's default
 * address from the server, and its callback calls initData(true), which fills the rows and sums
 * the starting price. Each row starts a picker or another activity, and onActivityResult writes
 * the returned value into the shared hourWorkerEntity before rebuilding the rows with
 * initData(false). The order button validates the entity, converts the selected service items to
 * JSON and submits the order, then opens the order detail screen with the returned order number.
 */
package com.fenrenix.aunt.ui.activity.hourwork;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.db4o.query.Query;
import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.AddrEntity;
import com.fenrenix.aunt.entity.AddressEntity;
import com.fenrenix.aunt.entity.CityEntity;
import com.fenrenix.aunt.entity.DialogPrickInfoEntity;
import com.fenrenix.aunt.entity.HourWorkerEntity;
import com.fenrenix.aunt.entity.ItemAddrEntity;
import com.fenrenix.aunt.entity.ServeInfoForJsonEntity;
import com.fenrenix.aunt.entity.ServeItemEntity;
import com.fenrenix.aunt.entity.ServeItemForJsonEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.activity.main.CityChooseActivity;
import com.fenrenix.aunt.ui.adapter.OrderHourWorkerAdapter;
import com.fenrenix.aunt.ui.util.DialogUtil;
import com.fenrenix.aunt.ui.util.ListToJsonUtil;
import com.fenrenix.aunt.ui.util.PickDialogUtil;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*********************************

 * 类描述：按时阿姨下单页面

 ********************************/
public class OrderHourWorkerActivity extends BaseActivity {

    //跳转编辑页面KEY
    public static final String EDIT_INFO = "edit_info";
    public static final String EDIT_ADDR = "edit_addr";

    private static final int REQUEST_NAME = 2001;
    private static final int REQUEST_MOBILE = 2002;
    /**
     * Request codes are compared against requestCode in onActivityResult to decide which entity
     * field receives a result.
     */
    private static final int REQUEST_ITEM = 2002;
    private static final int REQUEST_ADDR = 2004;
    private static final int REQUEST_SEVER = 2005;
    private static final int REQUEST_CODE_CITY = 3000;
    private static final int GOHOME_REQUST = 91201;

    private ListView lv_hourworker;
    private View footer;
    private TextView tv_hourworker_footer_order, tv_hourworker_footer_info;
    private OrderHourWorkerAdapter adpater;
    /**
     * Holds the display text for each list row, in the same order as the positions handled in
     * onItemClick: 0 city, 1 time, 2 price summary, 3 address, 4 special request.
     */
    private List<String> list = new ArrayList<String>();
    private HourWorkerEntity hourWorkerEntity = new HourWorkerEntity();
    /**
     * Keeps the chosen time as "yyyy-MM-dd HH:00", which addPtOrder copies into worktime just
     * before submitting.
     */
    private String format_time = "";
    /**
     * The default address from getDefault. Its SimpAddr is what row 3 shows, and setAddr builds
     * the entity's full address from it.
     */
    private AddrEntity addr = new AddrEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_orderhourworker);

    }

    @Override
    protected void initHeader() {

        // The left button closes the screen, and the right button opens the phone dialer with the
        // service number already filled in.
        showLeftBtn(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        showTitle(R.string.fra_home_txt_hours1);
        showRightBtn("type_right_btn_call", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toPhone("4000123456");
            }
        });
    }

    @Override
    protected void initWidget() {

        // Gives the entity empty starting values so checkInput and the list rows see blank fields
        // instead of unset ones. The service items start from the default list that
        // ServeItemEntity supplies.
        hourWorkerEntity.workCityId = "";
        hourWorkerEntity.address = "";
        hourWorkerEntity.username = "";
        hourWorkerEntity.items = new ServeItemEntity().getItems();
        // Get关联引用控件
        lv_hourworker = (ListView) this.findViewById(R.id.lv_hourworker);
        // 初始化分割线和下单
        footer = View.inflate(this, R.layout.adp_orderhourworker_footer, null);
        // The footer is scaled to the screen width before being added. Passing false as the last
        // argument makes it non-selectable, so tapping it never reaches onItemClick; only its
        // order button reacts.
        RelayoutViewTool.relayoutViewWithScale(footer, Aunt.screenWidthScale);
        tv_hourworker_footer_order = (TextView) footer.findViewById(R.id.tv_hourworker_footer_order);
        tv_hourworker_footer_info = (TextView) footer.findViewById(R.id.tv_hourworker_footer_info);
        lv_hourworker.addFooterView(footer, null, false);
        adpater = new OrderHourWorkerAdapter(this);
        lv_hourworker.setAdapter(adpater);

    }

    @Override
    protected void setWidgetState() {
        // 下单列表页面各项点击事件
        lv_hourworker.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match the order in which initData fills list, so changing that order
                // means changing these cases too.
                switch (position) {
                    case 0:
                        // 城市选择页面
                        skipCityChoosePage();
                        break;
                    case 1:
                        // 预约时间
                        Calendar c = Calendar.getInstance();
                        // The current day of the year and hour are passed to the picker,
                        // presumably as its starting point.
                        int hour = c.get(Calendar.HOUR_OF_DAY);
                        int day = c.get(Calendar.DAY_OF_YEAR);
                        PickDialogUtil.getInstance().showPrickDialog(OrderHourWorkerActivity.this, day, hour, DialogPrickInfoEntity.getTimeInfo(),
                                new PickDialogUtil.DialogListener() {

                                    @Override
                                    public void clickOk(String year, String month, String time, int where_day) {
                                        // Takes the picker's display strings apart: the year loses
                                        // its suffix character, the month is the first two
                                        // characters, and the day is everything from index 3 with
                                        // its suffix removed. Single-digit values get a leading
                                        // zero, so an hour of 9 becomes "09:00".
                                        int the_year = Integer.parseInt(year.replace("年", ""));
                                        int the_moth = Integer.parseInt(month.substring(0, 2));
                                        int the_day = Integer.parseInt(month.substring(3, month.length()).replace("日", ""));
                                        int the_time = Integer.parseInt(time.replace("点", ""));
                                        // worktime keeps the display text so row 1 shows what was
                                        // picked. The formatted value in format_time is used only
                                        // when the order is sent.
                                        hourWorkerEntity.worktime = year + month + time;
                                        format_time = the_year + "-" + (the_moth < 10 ? "0" + the_moth : the_moth) + "-" + (the_day < 10 ? "0" + the_day : the_day) + " "
                                                + (the_time < 10 ? "0" + the_time : the_time) + ":00";
                                        initData(false);
                                    }

                                    @Override
                                    public void clickCancel() {

                                    }
                                });
                        break;
                    case 2:
                        // 服务项目
                        Intent intent_serva = new Intent(OrderHourWorkerActivity.this, ChooseItemActivity.class);
                        intent_serva.putExtra("choose_hourer", hourWorkerEntity);
                        startActivityForResult(intent_serva, REQUEST_ITEM);
                        break;
                    case 3:
                        // 服务地址
                        doChooseAddr();
                        break;
                    case 4:
                        // 特殊要求
                        Intent intent_sever = new Intent(OrderHourWorkerActivity.this, EditHwActivity.class);
                        intent_sever.putExtra("edithw_state", EditHwActivity.EDIT_SEVER);
                        // Passes the current special-request text (row 4) so the edit screen opens
                        // with it.
                        intent_sever.putExtra("edithw_info", list.get(position));
                        startActivityForResult(intent_sever, REQUEST_SEVER);
                        break;
                    default:
                        break;

                }

            }
        });

        // 跳转下单页面
        tv_hourworker_footer_order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The order is submitted only when the required fields pass checkInput. Otherwise
                // that method shows a dialog and nothing is sent.
                if (!CheckUtil.isEmpty(hourWorkerEntity) && checkInput()) {
                    addPtOrder();
                }

            }
        });

        // Loading the default address is what first fills the list, because its callback ends with
        // initData(true).
        getDefault();

    }

    private void getDefault() {

        // Reads a response shaped as d.State, d.Message and d.Data. When State is 1, only the
        // first Data entry becomes the default address; any other State shows Message as a toast
        // if it is not empty.
        AuntLoading.getInstance().getDefAddr(this, new AuntRequest.AuntRequestCallback() {

            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {
                if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("d")) {

                            JSONObject d = jsonObject.getJSONObject("d");
                            int state = Integer.parseInt(d.get("State").toString());
                            String message = d.get("Message").toString();

                            if (state == 1) {
                                JSONArray data = d.getJSONArray("Data");
                                if (data.length() > 0) {

                                    JSONObject jsona = data.getJSONObject(0);
                                    String addrId = jsona.get("addrId").toString();
                                    String userId = jsona.get("userId").toString();
                                    String simpAddr = jsona.get("simpAddr").toString();
                                    String receiveName = jsona.get("receiveName").toString();
                                    String receiveMobile = jsona.get("receiveMobile").toString();
                                    String receiveAddr = jsona.get("receiveAddr").toString();
                                    int isDeleted1 = jsona.getInt("isDeleted1");
                                    String city = jsona.get("city").toString();

                                    addr = new AddrEntity(addrId, userId, simpAddr, receiveName, receiveMobile, receiveAddr, isDeleted1, city);
                                    setAddr();
                                }

                            } else {
                                if (!CheckUtil.isEmpty(message)) {
                                    ToastUtil.toast(message);
                                }
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                // Runs on every path, including a failed request or a JSON error, so the list is
                // always filled once and the starting price is always computed.
                initData(true);
            }

        });

    }

    /**
     * 初始化数据
     */
    private void initData(boolean isFirst) {
        String price_info = "";
        String phone_number = (String) Db4o.get("login_phone_number");
        if(!CheckUtil.isEmpty(phone_number) && isFirst){
            hourWorkerEntity.usermoblie = phone_number;
        }
        list.clear();
        list.add(hourWorkerEntity.workCityName);
        list.add(hourWorkerEntity.worktime);

        List<ServeItemEntity> entityList = hourWorkerEntity.items;
        if(isFirst){
            int total = 0;
            for(int i=0; i<entityList.size(); i++){
                total += entityList.get(i).total;
            }
            hourWorkerEntity.serveprice = total;
            hourWorkerEntity.allprice = total;
        }

        int select_num = 0;
        for (int i = 0; i < entityList.size(); i++) {
            select_num += entityList.get(i).selectnum;
        }

        // The price summary is empty when only one item is selected in total and the first
        // category is home cleaning (家庭保洁) with its first item at 2. Otherwise it always begins
        // with that home-cleaning base entry when its first item is at 2.
        if (select_num == 1 && entityList.get(0).sname.equals("家庭保洁") && entityList.get(0).items.get(0).num == 2) {
            price_info = "";
        } else {
            int k = 0;
            if (entityList.get(0).sname.equals("家庭保洁") && entityList.get(0).items.get(0).num == 2) {
                price_info = "家庭保洁:2小时,60元";
                k++;
            }
            for (int i = 0; i < entityList.size(); i++) {
                for (int j = 0; j < entityList.get(i).items.size(); j++) {
                    // Only items raised above their minimum are listed, separated by ";". For
                    // example, num 3, unit 小时 and unit price 20 add "name:3小时,60元".
                    if (entityList.get(i).items.get(j).num > entityList.get(i).items.get(j).min) {
                        if (k != 0) {
                            price_info += ";";
                        }
                        String ename = entityList.get(i).items.get(j).ename;
                        int num = entityList.get(i).items.get(j).num;
                        String eunit = entityList.get(i).items.get(j).eunit;
                        int uprice = entityList.get(i).items.get(j).uprice;
                        price_info += ename + ":" + num + eunit + "," + entityList.get(i).items.get(j).num * uprice + "元";
                        k++;
                    }

                }
            }
        }

        list.add(price_info);
        // Row 3 shows the short address, or an empty string when there is no address or no
        // SimpAddr.
        list.add(CheckUtil.isEmpty(addr) ? "" : CheckUtil.isEmpty(addr.SimpAddr) ? "" : addr.SimpAddr);
        list.add(hourWorkerEntity.need);
        if (list.size() > 0) {
            adpater.resData(list);
        }
    }

    /**
     * 用于Activity通信交互
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EDIT_RESULT is the result code for single text edits, and the requestCode picks which
        // field receives the text.
        if (resultCode == EditHwActivity.EDIT_RESULT) {
            // 字符串类型转化
            String info_get = data.getStringExtra(EDIT_INFO);
            switch (requestCode) {
                case REQUEST_NAME:
                    hourWorkerEntity.username = info_get;
                    break;
                case REQUEST_MOBILE:
                    hourWorkerEntity.usermoblie = info_get;
                    break;
                case REQUEST_SEVER:
                    hourWorkerEntity.need = info_get;
                    break;
            }
        } else if (resultCode == ChooseItemActivity.CHOOSE_RS) {
            if (requestCode == REQUEST_ITEM) {
                // The returned entity replaces hourWorkerEntity entirely. The city, address and
                // time it carries are the ones sent out with the choose_hourer extra.
                HourWorkerEntity hourW = (HourWorkerEntity) data.getSerializableExtra("edit_info");
                if (!CheckUtil.isEmpty(hourW)) {
                    hourWorkerEntity = hourW;
                }
            }
        } else if (requestCode == REQUEST_CODE_CITY) {
            if (resultCode == RESULT_OK) {
                CityEntity cityEntity = (CityEntity) data.getSerializableExtra("pass_data_selected_city");
                hourWorkerEntity.workCityId = cityEntity.Id;
                hourWorkerEntity.workCityName = cityEntity.Name;
            }
        }
        // The address result is checked separately from the chain above. It sets both the
        // displayed SimpAddr and the entity address to the region, building and detail joined with
        // no separator.
        if (requestCode == GOHOME_REQUST && resultCode == AddrManageActivity2.ADDR_RESULT && data != null) {
            ItemAddrEntity chosen = (ItemAddrEntity) data.getSerializableExtra(AddrManageActivity2.ADDR_FROM_ENTITY);
            if (!CheckUtil.isEmpty(chosen)) {
                addr.SimpAddr = chosen.RegionDetail + chosen.BuildingName + chosen.AdressDetail;
                hourWorkerEntity.address = addr.SimpAddr;
            }
        }
        // Always refreshes the rows after any result, with isFirst false so the prices already
        // summed are kept.
        initData(false);
    }

    /**
     * Builds the full address, adding the city in front unless the receive address already starts
     * with it. For example, city "A" and address "B1" give "AB1", while "AB1" stays as it is. The
     * receiver name becomes the order's username.
     */
    private void setAddr() {
        String info = addr.ReceiveAddr;
        if (!CheckUtil.isEmpty(addr.City)) {
            if (!addr.ReceiveAddr.startsWith(addr.City)) {
                info = addr.City + addr.ReceiveAddr;
            }
        }
        hourWorkerEntity.address = info;
        hourWorkerEntity.username = addr.ReceiveName;
    }

    private void toPhone(String phone) {
        if (!CheckUtil.isEmpty(phone)) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
            startActivity(phoneIntent);
        }
    }

    /**
     * Replaces worktime with the formatted time, converts the selected items with toJson and
     * ListToJsonUtil, and sends the order. On success it copies the order id, time and payment
     * amount into the entity and passes it to HwOrderinfoActivity.
     */
    private void addPtOrder() {

        hourWorkerEntity.worktime = format_time;
        String jsonStr = ListToJsonUtil.getInstance().listToJson(toJson(hourWorkerEntity.items));
        AuntLoading.getInstance().addPtOrder(this, hourWorkerEntity, jsonStr, new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {
                if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {
                    Map map = HourWorkerEntity.getOrderResult(result);
                    if (!CheckUtil.isEmpty(map)) {
                        // The "resuest_state" key is read exactly as getOrderResult stores it. A
                        // value other than 1 shows a server-error toast.
                        if (Integer.parseInt(map.get("resuest_state").toString()) == 1) {
                            HourWorkerEntity entiy = (HourWorkerEntity) map.get("request_data");
                            if (!CheckUtil.isEmpty(entiy)) {
                                hourWorkerEntity.hnum = entiy.OrderId;
                                hourWorkerEntity.htime = entiy.DateTime;
                                hourWorkerEntity.favprice = entiy.PayMoney;
                                Intent intent = new Intent(OrderHourWorkerActivity.this, HwOrderinfoActivity.class);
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

    /**
     * Keeps only categories with a non-zero selectnum, and within them only items with a non-zero
     * num. hasMutipleItems is true when more than one item is selected in a category. For example,
     * num 2, unit price 30 and unit 小时 give account "2小时", price "30元/小时" and total 60.
     */
    private List<ServeItemForJsonEntity> toJson(List<ServeItemEntity> list) {

        List<ServeItemEntity> list1 = new ArrayList<ServeItemEntity>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).selectnum != 0) {
                list1.add(list.get(i));
            }
        }

        List<ServeItemForJsonEntity> jsonitemList = new ArrayList<ServeItemForJsonEntity>();
        for (int i = 0; i < list1.size(); i++) {
            ServeItemForJsonEntity jsonitemEntity = new ServeItemForJsonEntity();
            List<ServeInfoForJsonEntity> jsoninfoList = new ArrayList<ServeInfoForJsonEntity>();

            for (int j = 0; j < list1.get(i).items.size(); j++) {
                ServeInfoForJsonEntity jsoninfoEntity = new ServeInfoForJsonEntity();
                if (list1.get(i).items.get(j).num != 0) {
                    jsoninfoEntity.name = list1.get(i).items.get(j).ename;
                    jsoninfoEntity.account = list1.get(i).items.get(j).num + list1.get(i).items.get(j).eunit;
                    jsoninfoEntity.price = list1.get(i).items.get(j).uprice + "元/" + list1.get(i).items.get(j).eunit;
                    int num = list1.get(i).items.get(j).num;
                    jsoninfoEntity.total = list1.get(i).items.get(j).uprice * num;

                    jsoninfoList.add(jsoninfoEntity);
                }


            }
            jsonitemEntity.items = jsoninfoList;
            jsonitemEntity.name = list1.get(i).sname;
            if (list1.get(i).selectnum > 1) {
                jsonitemEntity.hasMutipleItems = true;
            } else {
                jsonitemEntity.hasMutipleItems = false;
            }

            jsonitemList.add(jsonitemEntity);

        }
        return jsonitemList;

    }

    /**
     * 检查输入项目
     */
    private boolean checkInput() {
        // Each failing check overwrites msg, so only the last failure is shown. The address
        // message wins over the time message, which wins over the name message.
        String msg = "";
        if (CheckUtil.isEmpty(hourWorkerEntity.username)) {
            msg = "请输入您的姓名或昵称！";
        }

        if (CheckUtil.isEmpty(hourWorkerEntity.worktime)) {
            msg = "请选择上门服务时间！";
        }

        if (CheckUtil.isEmpty(hourWorkerEntity.address)) {
            msg = "请选择上门服务地址！";
        }

        if (!CheckUtil.isEmpty(msg)) {
            // The dialog has only the confirm button, and both handlers are empty, so it just
            // closes. checkInput returns false either way.
            DialogUtil.getInstance().showDialog(this, "提示", msg, "", "确定", new DialogUtil.DialogUtilListener() {

                @Override
                public void rightBtn() {

                }

                @Override
                public void leftBtn() {

                }
            });
            return false;
        }
        return true;
    }

    //跳转城市选择页面
    private void skipCityChoosePage() {

        Intent intent = new Intent(this, CityChooseActivity.class);
        startActivityForResult(intent, REQUEST_CODE_CITY);
    }

    private void doChooseAddr() {

        Intent intent_addr = new Intent(this, AddrManageActivity2.class);
        startActivityForResult(intent_addr, GOHOME_REQUST);
    }

    /**
     * 查询地址
     */
    private void doAddress() {

        if (!CheckUtil.isEmpty(hourWorkerEntity.address)) {

            Query query = Db4o.getQuery(AddressEntity.class);
            List<AddressEntity> addressEntityList = query.execute();

            if (!CheckUtil.isEmpty(addressEntityList)) {

                boolean isExist = false;
                for (AddressEntity temp : addressEntityList) {
                    if (hourWorkerEntity.address.equals(temp.address)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    saveAddress();
                }

            } else {
                saveAddress();
            }

        }

    }

    /**
     * 保存地址
     */
    private void saveAddress() {

        AddressEntity addressEntity = new AddressEntity();
        // The current time in milliseconds is used as the record id.
        addressEntity.id = System.currentTimeMillis();
        addressEntity.address = hourWorkerEntity.address;
        Db4o.save(addressEntity);

    }

}
