/*
 * Builds and submits an online booking for one worker, shown as a ListView whose header names the
 * agent and the worker, whose rows hold name, mobile, work type, address and requirement, and
 * whose footer holds the agreement toggle, the protocol link and the complete button. initPageData
 * fills orderAuntEntity from the worker passed in the intent and from the order last stored for
 * the login phone in Db4o, then hands a five-entry contents list to the adapter. onStart, the
 * default-address request and the results from the child screens change fields of orderAuntEntity,
 * and every result ends by rebuilding the rows through initPageData(true). On completion
 * checkInput validates, addHouseOrder sends the order, doAddress records the address locally, and
 * a success dialog opens the order details screen.
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.db4o.query.Query;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.AddressEntity;
import com.fenrenix.aunt.entity.AuntDetailsEntity;
import com.fenrenix.aunt.entity.ItemAddrEntity;
import com.fenrenix.aunt.entity.OrderAuntEntity;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.entity.WorkTypeEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.activity.hourwork.AddrManageActivity3;
import com.fenrenix.aunt.ui.activity.main.WebActivity;
import com.fenrenix.aunt.ui.adapter.OnlineOrderAdapter;
import com.fenrenix.aunt.ui.util.DialogUtil;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.Lg;
import com.fenrenix.library.util.PreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The three clickable footer views share this class as their listener, and onClick tells them
 * apart by view id.
 */
public class OnlineOrderActivity extends BaseActivity implements OnClickListener
{
    /**
     * Sent to MyNeedActivity1 under "which_page" each time the requirement row is opened.
     */
    public String       which_page       = "onlineorder";
    public static final String ORDER_POTOCOL = "order_protocol";//网址的标识
    /**
     * These three keys are read from the MyNeedActivity1 result, and the values are sent back on
     * the next launch under the "editneed_" keys.
     */
    public static final String EDIT_INFO_INPUT    ="edit_info_input";
    public static final String EDIT_INFO_EASYINPUT    ="edit_info_easyinput";
    public static final String EDIT_INFO_EASYINPUT_ID="edit_info_easyinput_id";
    /**
     * Used for the single string returned with result code 1004 and also for the serialized
     * work-type list returned by WorkTypeActivity.
     */
    public static final String EDIT_INFO="edit_info";//数据明细
    /**
     * Int extra in the address screen result; the value 1 makes this screen fetch the default
     * address again.
     */
    public static final String USER_ADDR_STATE="user_addr_state";//是否进行了地址管理
    //进行在线下单的阿姨详细信息
    public static final String DATA_AUNT_ORDER_DETAILS="data_aunt_order_details";
    public static final String PASS_DATA_WORK_TYPE="pass_data_work_type";//传递的工种类型数据

    /**
     * Appended to the login phone number, so each account has its own stored order, e.g. phone p
     * gives the key p + "db_key_last_aunt_data".
     */
    public static final String DB_KEY_LAST_AUNT_DATA="db_key_last_aunt_data";//上一次在线下单的阿姨数据

    /**
     * Request code of the requirement screen, matched against MyNeedActivity1.EDIT_RESULT in
     * onActivityResult.
     */
    public static final int REQUEST_CODE=1001;//请求编码
    /**
     * Name, mobile and requirement codes are matched only when the result code is 1004.
     */
    private static final int REQUEST_NAME=2001;
    private static final int REQUEST_MOBILE=2002;
    private static final int REQUEST_ITEM=2003;
    private  static  final int REQUEST_CITY=2004;
    private  static  final int REQUEST_ADDR=2005;
    private  static  final int REQUEST_SEVER=2006;

    private ListView            act_oo_lv_content;
    private View                view_header;
    private TextView            act_oo_header_txt_broker;//显示经纪人姓名
    private TextView            act_oo_header_txt_aunt;//显示阿姨的姓名

    private View                view_footer;
    private LinearLayout act_oo_footer_llayout_agreement;//阅读协议
    /**
     * Its selected state is the agreement flag that checkInput reads.
     */
    private View act_oo_footer_v_agreement;//协议选中标志
    private TextView act_oo_footer_txt_protocol;//协议书
    private TextView            act_oo_footer_txt_complete;//完成
    private TextView act_oo_footer_txt_info;

    private OnlineOrderAdapter onlineOrderAdapter;

    /**
     * Last values returned by the requirement screen, kept so that reopening it shows the earlier
     * input.
     */
    private String edit_info_input;
    private String edit_info_easyinput;
    private String edit_info_easyinput_id;
    /**
     * First entry of the default address list, set by getDefaultAddr.
     */
    private ItemAddrEntity addr=new ItemAddrEntity();
    /**
     * Row values in a fixed order: 0 name, 1 mobile, 2 work type, 3 address, 4 requirement; list
     * position minus one for the header gives this index.
     */
    private List<String>        contents   = new ArrayList<String>();
    /**
     * The order being edited, replaced in initPageData(false) by the stored order when one exists,
     * and the object sent by addHouseOrder.
     */
    private OrderAuntEntity     orderAuntEntity = new OrderAuntEntity();
    /**
     * Work-type options built from the worker's Job with isSelected flags; sent to
     * WorkTypeActivity and replaced by its result.
     */
    private List<WorkTypeEntity> workTypeEntityList=new ArrayList<WorkTypeEntity>();

    private AuntDetailsEntity   auntDetailsEntity;//阿姨详情实体类

    /**
     * Read in initWidget and used as the prefix of the newest-address preference key in
     * saveAddress.
     */
    private String              mobile_number   = "";   //登录电话号码

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_online_order);
        // initPageData writes to the header TextViews and to onlineOrderAdapter, so those must
        // already exist, as initWidget creates them.
        initPageData(false);
    }
    /**
     * Acts only when a worker was passed in; otherwise the header stays blank and auntId keeps
     * whatever the stored order held.
     */
    private void getData(){
        if (!CheckUtil.isEmpty(auntDetailsEntity)) {
            act_oo_header_txt_broker.setText(auntDetailsEntity.AgentName);
            act_oo_header_txt_aunt.setText(auntDetailsEntity.Name);
            orderAuntEntity.auntId=auntDetailsEntity.Id;
        }
    }
    @Override
    protected void initHeader()
    {
        // 标题
        showLeftBtn(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();

            }
        });
        showTitle(R.string.act_oo_title);
        // 客户打电话给管家
        showRightBtn("type_right_btn_call", new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                doCall();
            }
        });
    }

    /**
     * 拨打全国打通电话
     */
    private void doCall()
    {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed and the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
        startActivity(intent);
    }

    @Override
    protected void initWidget()
    {
        // Same login phone key that initPageData and doSaveInfo use for the stored order.
        mobile_number = (String) Db4o.get("login_phone_number");

        view_header = View.inflate(this, R.layout.act_online_order_header, null);
        RelayoutViewTool.relayoutViewWithScale(view_header, Aunt.screenWidthScale);
        act_oo_header_txt_broker = (TextView) view_header.findViewById(R.id.act_oo_header_txt_broker);
        act_oo_header_txt_aunt = (TextView) view_header.findViewById(R.id.act_oo_header_txt_aunt);

        // 给listView添加尾布局
        view_footer = View.inflate(this, R.layout.act_online_order_footer, null);
        RelayoutViewTool.relayoutViewWithScale(view_footer, Aunt.screenWidthScale);
        act_oo_footer_llayout_agreement = (LinearLayout) view_footer.findViewById(R.id.act_oo_footer_llayout_agreement);
        act_oo_footer_v_agreement= view_footer.findViewById(R.id.act_oo_footer_v_agreement);
        act_oo_footer_txt_protocol = (TextView) view_footer.findViewById(R.id.act_oo_footer_txt_protocol);
        // Agreement starts accepted, so checkInput flags it only after the user toggles it off.
        act_oo_footer_v_agreement.setSelected(true);
        // 完成
        act_oo_footer_txt_complete = (TextView) view_footer.findViewById(R.id.act_oo_footer_txt_complete);
        act_oo_footer_txt_info = (TextView) view_footer.findViewById(R.id.act_oo_footer_txt_info);

        act_oo_lv_content = (ListView) findViewById(R.id.act_oo_lv_content);
        // The header takes list position 0, which is why onItemClick subtracts 1 before choosing a
        // row.
        act_oo_lv_content.addHeaderView(view_header);
        act_oo_lv_content.addFooterView(view_footer);

        // Name edits in the adapter are written straight into orderAuntEntity.name rather than
        // coming back as an activity result.
        onlineOrderAdapter = new OnlineOrderAdapter(this, new OnlineOrderAdapter.OnlineOrderListener()
        {
            @Override
            public void modifyName(String name)
            {
                orderAuntEntity.name=name;
            }
        });
        act_oo_lv_content.setAdapter(onlineOrderAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetches the default address with a progress bar when the page becomes visible with no
        // address yet, e.g. on first start or after one was added from the address screen. An
        // address already shown or picked is kept.
        if (CheckUtil.isEmpty(orderAuntEntity.workAddr)) {
            getDefaultAddr(true);
        }
    }

    @Override
    protected void setWidgetState()
    {
        act_oo_footer_llayout_agreement.setOnClickListener(this);
        act_oo_footer_txt_protocol.setOnClickListener(this);
        act_oo_footer_txt_complete.setOnClickListener(this);


        act_oo_lv_content.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i)
            {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3)
            {

            }
        });
        // Only the work-type, address and requirement rows open screens; name and mobile rows and
        // the footer, e.g. position 6 giving 5, match no case.
        act_oo_lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // 减去头布局所占的位置
                switch (position-1){
                    case 2://工种
                        Intent intent_ability=new Intent(OnlineOrderActivity.this,WorkTypeActivity.class);
                        // The ArrayList is Serializable, so the whole option list with its
                        // selection flags travels in the extra.
                        intent_ability.putExtra(PASS_DATA_WORK_TYPE, (Serializable) workTypeEntityList);
                        startActivityForResult(intent_ability,REQUEST_ITEM);

                        break;
                   case 3://地址
                       // The picked address comes back with AddrManageActivity3.ADDR_RESULT and is
                       // handled under REQUEST_ADDR.
                       Intent intent_addr=new Intent(OnlineOrderActivity.this,AddrManageActivity3.class);
                       intent_addr.putExtra(AddrManageActivity3.ISFROM, 2);
                       startActivityForResult(intent_addr,REQUEST_ADDR);
                       break;
                   case 4://需求
                       Intent intent= new Intent(OnlineOrderActivity.this, MyNeedActivity1.class);
                       Bundle bundle1 = new Bundle();
                       // Earlier requirement input is sent back so the screen can show it again.
                       bundle1.putString("editneed_info_input",edit_info_input);
                       bundle1.putString("editneed_info_easyinput",edit_info_easyinput);
                       bundle1.putString("editneed_info_easyinput_id",edit_info_easyinput_id);
                       bundle1.putString("which_page", which_page);
                       intent.putExtras(bundle1);
                       startActivityForResult(intent,REQUEST_CODE);
                        break;
                }
            }
        });

    }

    /**
     * isUserCheck is false only from onCreate, so the stored order is loaded once; later calls
     * with true only rebuild the rows from the current orderAuntEntity.
     */
    private void initPageData(boolean isUserCheck)
    {
        //得到阿姨详情实体类
        auntDetailsEntity= (AuntDetailsEntity) getIntent().getSerializableExtra("pass_data_aunt_details");

        if(!isUserCheck){
            //获取在当前账号下上一次数据,如果上次数据为空,那么直接进行创建
            String mobile = (String) Db4o.get("login_phone_number");
            // Key is the login phone plus DB_KEY_LAST_AUNT_DATA, the same key doSaveInfo writes.
            orderAuntEntity = (OrderAuntEntity) Db4o.get(mobile + DB_KEY_LAST_AUNT_DATA);
            if (CheckUtil.isEmpty(orderAuntEntity)) {
                // No stored order: start empty and build the work-type options from this worker's
                // Job.
                orderAuntEntity = new OrderAuntEntity();
                if (!CheckUtil.isEmpty(auntDetailsEntity)) {
                    workTypeEntityList.addAll(WorkTypeEntity.getWorkTypeData(auntDetailsEntity.Job));
                }
            } else {
                // A reused order keeps name, mobile and city, but address, work type and
                // requirement are cleared so they are chosen again for this booking.
                orderAuntEntity.workAddr = "";
                orderAuntEntity.workType = "";
                orderAuntEntity.workDetail = "";
                workTypeEntityList.clear();
                if (!CheckUtil.isEmpty(auntDetailsEntity)) {
                    workTypeEntityList.addAll(WorkTypeEntity.getWorkTypeData(auntDetailsEntity.Job));
                }

                if (!CheckUtil.isEmpty(orderAuntEntity.workType)) {
                    String[] workTypeStr = orderAuntEntity.workType.split(";");
                    for (WorkTypeEntity workTypeEntity : workTypeEntityList) {
                        for (String str : workTypeStr) {
                            if (str.equals(workTypeEntity.workName)) {
                                workTypeEntity.isSelected = true;
                            }
                        }
                    }
                }
            }
        }

        getData();
        // The login phone, when present, replaces any stored mobile.
        String phone_number = (String) Db4o.get("login_phone_number");
        if (!CheckUtil.isEmpty(phone_number)) {
            orderAuntEntity.mobile = phone_number;
        }

        // Name preference key is the phone number plus "user_name"; it fills the name only when
        // the order has none, so a typed or stored name wins.
        String name = PreferencesUtil.getPreferences(phone_number+ "user_name", "");
        //记住上次姓名的值
        if (!CheckUtil.isEmpty(name) && CheckUtil.isEmpty(orderAuntEntity.name)) {
            orderAuntEntity.name=name;
        }
        if (CheckUtil.isEmpty(orderAuntEntity.workAddr)) {
            orderAuntEntity.workAddr="";
        }

        //清理内容数据
        contents.clear();
        contents.add(orderAuntEntity.name);
        contents.add(orderAuntEntity.mobile);
        contents.add(orderAuntEntity.workType);
        if (!CheckUtil.isEmpty(orderAuntEntity.workAddr)) {
            contents.add(orderAuntEntity.workAddr);
        }else {
            contents.add(""  );
        }
        contents.add(orderAuntEntity.workDetail);
        onlineOrderAdapter.resData(contents);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Branches on the result code first and the request code second; whichever branch runs,
        // initPageData(true) at the end redraws the rows from orderAuntEntity.
        super.onActivityResult(requestCode, resultCode, data);
        Lg.d("tg","=====OnlineOrderActivity.onActivityResult====");
        if(resultCode==1004){
            // Result 1004 carries one string under EDIT_INFO, which is written to the field
            // matching the request code.
            String info_get=data.getStringExtra(EDIT_INFO);
            switch (requestCode){
                case REQUEST_NAME:
                    orderAuntEntity.name=info_get;
                    break;
                case REQUEST_MOBILE:
                    orderAuntEntity.mobile=info_get;
                    break;
                case REQUEST_SEVER:
                    orderAuntEntity.workDetail=info_get;
                    break;
            }
        }else if (resultCode==AddrManageActivity3.ADDR_RESULT) {
            if (requestCode == REQUEST_ADDR) {
                ItemAddrEntity entity = (ItemAddrEntity) data.getSerializableExtra("addr_from_entity");

                // The address is the three parts joined without separators, e.g. "A"+"B"+"C" gives
                // "ABC"; the city is RegionDetail alone.
                if (!CheckUtil.isEmpty(entity)&&!CheckUtil.isEmpty(entity.RegionDetail+entity.BuildingName+entity.AdressDetail)) {
                    String info_get = entity.RegionDetail + entity.BuildingName + entity.AdressDetail;
                    if (!CheckUtil.isEmpty(info_get)) {
                        orderAuntEntity.workAddr = info_get;
                    }
                    orderAuntEntity.workCity = entity.RegionDetail;
                }else if(!CheckUtil.isEmpty(entity)&&CheckUtil.isEmpty(entity.RegionDetail+entity.BuildingName+entity.AdressDetail)){
                    orderAuntEntity.workAddr  = "";
                    orderAuntEntity.workCity = entity.RegionDetail;
                }

                // The fetch runs without a progress bar, and its result arrives after
                // initPageData(true), so the callback updates row 3 itself.
                int state=data.getIntExtra(USER_ADDR_STATE,0);
                if(state==1){
                    getDefaultAddr(false);
                }
            }
        }else if(resultCode==WorkTypeActivity.CHOOSE_WORK_TYPE){
            if(requestCode==REQUEST_ITEM){
                // The returned list replaces the options, and workType becomes the selected names
                // joined by semicolons.
                workTypeEntityList.clear();
                workTypeEntityList.addAll((List<WorkTypeEntity>) data.getSerializableExtra(EDIT_INFO));
                orderAuntEntity.workType=getWorkTypeStr(workTypeEntityList);
            }
        }//返回需求内容的判断
        else if(resultCode==MyNeedActivity1.EDIT_RESULT){
            if(requestCode==REQUEST_CODE){

                // Stored before the check below so they are sent back on the next launch even when
                // empty.
                edit_info_input=data.getStringExtra(EDIT_INFO_INPUT);
                edit_info_easyinput=data.getStringExtra(EDIT_INFO_EASYINPUT);
                edit_info_easyinput_id=data.getStringExtra(EDIT_INFO_EASYINPUT_ID);
                Lg.d("aaaa","edit_info_input"+edit_info_input+"edit_info_easyinput"+edit_info_easyinput+"edit_info_easyinput_id"+edit_info_easyinput_id);
                // Non-empty free text becomes workDetail and row 4; empty text clears both.
                if (!CheckUtil.isEmpty(data.getStringExtra(EDIT_INFO_INPUT))) {
                    if (contents.size() >= 4) {
                        orderAuntEntity.workDetail=edit_info_input;

                        contents.set(4, "" + data.getStringExtra(EDIT_INFO_INPUT));
                        onlineOrderAdapter.resData(contents);
                    }

                } else {
                    if (contents.size() >= 4) {
                        orderAuntEntity.workDetail="";
                        contents.set(4,"");
                        onlineOrderAdapter.resData(contents);
                    }
                }
            }
        }
        // Rebuilds contents from orderAuntEntity so that any field changed above appears in the
        // list.
        initPageData(true);
    }


    /**
     * Does nothing without a stored "aunt_user_id"; isShowBar is forwarded to the request to
     * choose whether a progress bar is shown.
     */
    private void getDefaultAddr(boolean isShowBar) {
        String userId = (String) Db4o.get("aunt_user_id");
        if (!CheckUtil.isEmpty(userId)) {
            AuntLoading.getInstance().GetMyDefaultAddress(this, userId,isShowBar, new AuntRequest.AuntRequestCallback() {
                @Override
                public void requestSuccess(Exception e, String result, boolean isCache) {
                    Lg.d("<list>-------2 ",getString(R.string.item_addrmanage_info3)+"result--->"+result+"e+++"+e);
                    // workAddr is cleared first and stays empty when the request returns an error
                    // or an empty result. A non-empty list replaces it, and an empty list keeps it
                    // empty.
                    orderAuntEntity.workAddr="";
                    if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {
                        // The response is parsed by StateEntity.getData, and the "result_data"
                        // entry is turned back into JSON text for Gson.
                        String data = StateEntity.getData(result).get("result_data").toString();
                        if (!CheckUtil.isEmpty(data) || !data.equals("[]")) {
                            // TypeToken keeps the element type, so Gson builds ItemAddrEntity
                            // objects rather than plain maps.
                            List<ItemAddrEntity> list = new Gson().fromJson(data,
                                    new TypeToken<List<ItemAddrEntity>>() {
                                    }.getType());
                            if (!CheckUtil.isEmpty(list) && list.size() > 0) {
                                // The first entry in the list is the one used as the default
                                // address.
                                addr = list.get(0);
                                orderAuntEntity.workAddr=addr.RegionDetail+addr.BuildingName+addr.AdressDetail;
                                orderAuntEntity.workCity =addr.RegionDetail;

                                if(contents.size() >= 4&&!CheckUtil.isEmpty(orderAuntEntity.workAddr)) {
                                    // Row 3 is updated and the adapter refreshed directly, because
                                    // this callback may arrive after the rows were last rebuilt.
                                    contents.set(3, orderAuntEntity.workAddr);
                                    onlineOrderAdapter.resData(contents);
                                }else if(contents.size() >= 4&&CheckUtil.isEmpty(orderAuntEntity.workAddr)){
                                    contents.set(3, "");
                                    onlineOrderAdapter.resData(contents);
                                }
                            }else{
                                // Empty list: address and city are both cleared and row 3 shows
                                // "".
                                orderAuntEntity.workAddr="";
                                orderAuntEntity.workCity ="";
                                if(contents.size() >= 4&&!CheckUtil.isEmpty(orderAuntEntity.workAddr)) {
                                    contents.set(3, orderAuntEntity.workAddr);
                                    onlineOrderAdapter.resData(contents);
                                }else if(contents.size() >= 4&&CheckUtil.isEmpty(orderAuntEntity.workAddr)){
                                    contents.set(3, "");
                                        onlineOrderAdapter.resData(contents);
                                }
                            }


                        }
                    }
                }
            });
        }
    }

/**
     * 获取选择的工种字符串
     * @param workTypeEntityList
     * @return  返回以分号分割的工种
     */
    private String getWorkTypeStr(List<WorkTypeEntity> workTypeEntityList)
    {
        // Joins the selected names with ";" and drops the trailing one, e.g. selected A and B give
        // "A;B;" and then "A;B"; no selection gives "".
        String str="";
        if(!CheckUtil.isEmpty(workTypeEntityList)){
            for (WorkTypeEntity entity:workTypeEntityList){
                if(entity.isSelected){
                    str+=entity.workName+";";
                }
            }
            if (str.length() > 0) {
                str=str.substring(0, str.length()-1);
            }
        }
        return str;
    }


    @Override
    public void onClick(View v)
    {
        // Routes the three footer views registered in setWidgetState.
        switch (v.getId())
        {
            case R.id.act_oo_footer_llayout_agreement:
                doAgreement();
                break;
            case R.id.act_oo_footer_txt_protocol:
                doProtocol();
                break;
            case R.id.act_oo_footer_txt_complete:
                doComplete();
                break;
        }
    }

    /**
     * 点击完成按钮
     */
    private void doComplete()
    {
        // addHouseOrder only starts the request, so doAddress runs at once, whatever the server
        // later answers.
        if(checkInput()) {
            addHouseOrder();

            doAddress();
        }
    }
    //把地址存到数据库中
    private void doAddress() {
        // Loads every stored AddressEntity and saves a new one only when no stored address string
        // equals workAddr exactly.
        if( !CheckUtil.isEmpty(orderAuntEntity.workAddr)) {
            Query q = Db4o.getQuery(AddressEntity.class);
            List<AddressEntity> addressEntityList = q.execute();
            if (!CheckUtil.isEmpty(addressEntityList)) {
                boolean isExist = false;
                for (AddressEntity temp : addressEntityList) {
                    if (orderAuntEntity.workAddr.equals(temp.address)) {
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

    private void saveAddress() {
        AddressEntity addressEntity=new AddressEntity();
        // The id is the current time in milliseconds; the address is also kept as this phone's
        // newest order address in preferences.
        addressEntity.id = System.currentTimeMillis();
        addressEntity.address = orderAuntEntity.workAddr;
        PreferencesUtil.putPreferences(mobile_number + "newest_oreder_address", orderAuntEntity.workAddr);
        Db4o.save(addressEntity);
    }

    /**
     * 检查输入数据
     */
    private boolean checkInput()
    {
        // Each check overwrites msg, so the dialog shows the last failing check, e.g. empty name
        // and empty address show only the name message.
        String msg = "";
        if(!act_oo_footer_v_agreement.isSelected()){
            msg="请先同意"+getResources().getString(R.string.act_oo_footer_txt_protocol);
        }
        if(CheckUtil.isEmpty(orderAuntEntity.workAddr)){
            msg="请输入地址！";
        }
        if(CheckUtil.isEmpty(orderAuntEntity.workType)){
            msg="请选择工种！";
        }
        if(CheckUtil.isEmpty(orderAuntEntity.mobile)){
            msg="电话号码不能为空！";
        }

        if(CheckUtil.isEmpty(orderAuntEntity.name)){
            msg="姓名或昵称不能为空！";
        }
        // Quotes are checked only when name, address and requirement are all non-empty, and this
        // message then replaces any earlier one.
        if(!CheckUtil.isEmpty(orderAuntEntity.name)&&!CheckUtil.isEmpty(orderAuntEntity.workAddr)&&!CheckUtil.isEmpty(orderAuntEntity.workDetail)){
            if ((orderAuntEntity.name.indexOf("\"") != -1)||(orderAuntEntity.workAddr.indexOf("\"") != -1)||(orderAuntEntity.workDetail.indexOf("\"") != -1) ) {
                msg="内容中不能有引号...";
            }
        }
        // Returns false whenever a message was set; the dialog buttons do nothing beyond closing
        // it.
        boolean valid = true;
        if (!CheckUtil.isEmpty(msg)) {
            DialogUtil.getInstance().showDialog(OnlineOrderActivity.this, "提示", msg, "", "确定", new DialogUtil.DialogUtilListener() {
                @Override
                public void leftBtn() {

                }

                @Override
                public void rightBtn() {

                }
            });
            valid = false;
        }
        return valid;
    }
 /**
     * 添加家政服务单
     */

    private void addHouseOrder(){
        Lg.d("maxsssss","addHouseOrder");
        Lg.d("maxsssss","orderAuntEntity"+orderAuntEntity.toString());
        // Success needs no exception, a non-empty result, "resuest_state" equal to 1 and a
        // non-empty "request_data"; every other outcome shows the failure dialog.
        AuntLoading.getInstance().addHouseOrder(this, orderAuntEntity, new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {
                Lg.d("maxsssss","result"+result);
                if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {

                    Map map = OrderAuntEntity.getOrderId(result);
                    int state = Integer.parseInt(map.get("resuest_state").toString());

                    if (state == 1) {
                        OrderAuntEntity temp = (OrderAuntEntity) map.get("request_data");
                        if (!CheckUtil.isEmpty(temp)) {
                            // Server-assigned id, time and amount are copied onto the order passed
                            // to the details screen, and the worker name fills the success
                            // message.
                            orderAuntEntity.OrderId=temp.OrderId;
                            orderAuntEntity.aunt=CheckUtil.isEmpty(auntDetailsEntity)?"":auntDetailsEntity.Name;
                            orderAuntEntity.DateTime=temp.DateTime;
                            orderAuntEntity.PayMoney=temp.PayMoney;

                            doOrderComplete(true, "预约成功", "预约" + orderAuntEntity.aunt + "阿姨成功,稍候工作人员将联系您");
                            // Stores the form for the next visit right after the dialog opens,
                            // since the dialog does not wait for a tap.
                            doSaveInfo(orderAuntEntity);
                        } else {
                                doOrderComplete(false, "预约失败", "预约" + orderAuntEntity.aunt + "阿姨失败，请稍后重试");
                        }
                    } else {
                        doOrderComplete(false, "预约失败", "预约" + orderAuntEntity.aunt + "阿姨失败，请稍后重试");
                    }
                } else {
                    doOrderComplete(false, "预约失败", "预约" + orderAuntEntity.aunt + "阿姨失败，请稍后重试");
                }
            }
        });
    }


    //保存数据
    private void doSaveInfo(OrderAuntEntity oae){
        if(!CheckUtil.isEmpty(oae)) {
            OrderAuntEntity temp = new OrderAuntEntity();
            temp.name = oae.name;
            temp.mobile = oae.mobile;
            temp.workType = oae.workType;
            temp.workCity = oae.workCity;
            temp.workAddr = oae.workAddr;
            temp.workDetail = oae.workDetail;
            String mobile = (String) Db4o.get("login_phone_number");
            Db4o.put(mobile + DB_KEY_LAST_AUNT_DATA, temp);
        }
    }

   /**
    * Only a success dialog navigates: its button opens the details screen with the order and the
    * incoming from_page, then finishes so Back does not return to the form.
    */
   private void doOrderComplete(final boolean state,String dialogTitle,String dialogContent){
       DialogUtil.getInstance().showDialog(OnlineOrderActivity.this, dialogTitle, dialogContent, "", "好的", new DialogUtil.DialogUtilListener() {
           @Override
           public void leftBtn() {

           }

           @Override
           public void rightBtn() {
               if (state) {
                   String from_page=getIntent().getStringExtra("from_page");
                   Intent intent = new Intent(OnlineOrderActivity.this, AuntOrderDetailsActivity.class);
                   //页面跳转标志
                   intent.putExtra("from_page",from_page);
                   intent.putExtra(DATA_AUNT_ORDER_DETAILS, orderAuntEntity);
                   startActivity(intent);
                   finish();
               }
           }
       });

   }

    /**
     * 阅读协议
     */
    private void doAgreement()
    {
        // Flips the flag that checkInput requires to be selected.
        act_oo_footer_v_agreement.setSelected(!act_oo_footer_v_agreement.isSelected());
    }

    /**
     * 点击协议书
     */
    private void doProtocol()
    {
        // WebActivity receives ORDER_POTOCOL under the "order" extra.
        Intent intent=new Intent(this,WebActivity.class);
        intent.putExtra("order", ORDER_POTOCOL);
        startActivity(intent);
    }



}
