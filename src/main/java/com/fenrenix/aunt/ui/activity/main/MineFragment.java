/*
 * Shows the signed-in user's profile tab: the name, the phone number and an account balance, with
 * rows that open related screens. After onCreateView inflates the layout, initWidget binds the
 * views and fills the name and phone, addListener wires the rows to onClick, and initData asks the
 * server for the balance. The phone number read in initWidget is kept in mobile_number and used as
 * the prefix of the preference key that holds the name. Editing the name goes out to
 * EditHwActivity and comes back through onActivityResult, which sends the new name to the server
 * and saves it locally on success. Exit clears the stored login and push identity, then opens
 * LoginActivity.
 */
package com.fenrenix.aunt.ui.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.AccountRecordEntity;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseFragment;
import com.fenrenix.aunt.ui.activity.hourwork.AddrManageActivity;
import com.fenrenix.aunt.ui.activity.hourwork.EditHwActivity;
import com.fenrenix.aunt.ui.activity.hourwork.RechargeActivity;
import com.fenrenix.aunt.ui.activity.mine.AccountRecordActivity;
import com.fenrenix.aunt.ui.activity.mine.InviteFriendActivity;
import com.fenrenix.aunt.ui.activity.mine.MySavingActivity;
import com.fenrenix.aunt.ui.activity.mine.SettingActivity;
import com.fenrenix.aunt.ui.util.DialogUtil;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.PreferencesUtil;
import com.fenrenix.library.util.ToastUtil;
import com.fenrenix.push.PushManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Extra key that onActivityResult reads the edited text from in the returned intent.
     */
    public static final String EDIT_INFO = "edit_info";
    private TextView framine_countnum_tv;
    private LinearLayout framine_myname_ll;//姓名
    private TextView fra_mine_myname_tv;//姓名显示
    private TextView fra_mine_mymobile_tv;//手机显示
    private LinearLayout framine_mysave_ll;//我的储蓄
    private LinearLayout framine_accountrecord_ll;//帐户记录
    private LinearLayout framine_address_ll;//地址管理
    private LinearLayout framine_settings_ll;//设置
    private LinearLayout framine_invitefriends_ll;//邀请好友
    private TextView	 framine_exit_ll;//退出
    /**
     * Replaced in balanceResult by the list parsed from the server reply; only its first entry is
     * shown.
     */
    private List<AccountRecordEntity> list = new ArrayList<AccountRecordEntity>();
    /**
     * Filled once in initWidget from Db4o; for a stored number "123" the name is kept under
     * preference key "123user_name".
     */
    private String mobile_number = "";
    /**
     * Evaluates to 2002 and is passed to startActivityForResult, but onActivityResult never
     * compares against it.
     */
    private static final int REQUEST_NAME = 1001 * 2;


    /**
     * Builds a new fragment with no arguments on each call.
     */
    public static MineFragment getInstance() {

        return new MineFragment();
    }


    @Override
    public View onCreateView() {
        return View.inflate(getActivity(), R.layout.fra_mine, null);
    }

    private void initHeader(View contentView) {
        showTitle(contentView, R.string.framine_title_str);
        // The header's right button opens RechargeActivity, tagging the intent with from_page
        // "MineFragment".
        showRightBtn(contentView, R.string.framine_rightbtn_str, new BtnListener() {
            @Override
            public void doClickBtn() {
                Intent intent = new Intent(getActivity(), RechargeActivity.class);
                intent.putExtra("from_page", "MineFragment");
                startActivity(intent);

            }
        });
    }

    /**
     * 初始化控件
     */
    @Override
    public void initWidget(View contextView) {
        // 头部
        initHeader(contextView);

        // Read before the views are bound so the name lookup below can build its key; the request
        // methods read Db4o again instead of using this field.
        mobile_number = (String) Db4o.get("login_phone_number");
        // 控件
        framine_countnum_tv = (TextView) contextView.findViewById(R.id.framine_countnum_tv);
        framine_myname_ll = (LinearLayout)contextView.findViewById(R.id.framine_myname_ll);
        fra_mine_myname_tv = (TextView) contextView.findViewById(R.id.fra_mine_myname_tv);
        fra_mine_mymobile_tv = (TextView) contextView.findViewById(R.id.fra_mine_mymobile_tv);
        framine_mysave_ll = (LinearLayout)contextView.findViewById(R.id.framine_mysave_ll);
        framine_accountrecord_ll = (LinearLayout)contextView.findViewById(R.id.framine_accountrecord_ll);
        framine_address_ll = (LinearLayout)contextView.findViewById(R.id.framine_address_ll);
        framine_settings_ll = (LinearLayout)contextView.findViewById(R.id.framine_settings_ll);
        framine_invitefriends_ll = (LinearLayout)contextView.findViewById(R.id.framine_invitefriends_ll);
        framine_exit_ll = (TextView)contextView.findViewById(R.id.framine_exit_ll);

        // The name is set only when a non-empty one is stored, so otherwise the layout's default
        // text stays.
        if (!CheckUtil.isEmpty(PreferencesUtil.getPreferences(mobile_number+"user_name", ""))){
            fra_mine_myname_tv.setText(PreferencesUtil.getPreferences(mobile_number+"user_name",""));
        }

        if (!CheckUtil.isEmpty(Db4o.get("login_phone_number"))){
            fra_mine_mymobile_tv.setText(""+(String)Db4o.get("login_phone_number"));

        }


    }

    /**
     * 添加事件
     */
    @Override
    public void addListener() {
        // Each of these views is assigned in initWidget, so that must already have run or these
        // calls hit null fields.
        framine_myname_ll.setOnClickListener(this); //点击我的姓名
        framine_mysave_ll.setOnClickListener(this); //点击我的储蓄
        framine_accountrecord_ll.setOnClickListener(this);
        framine_address_ll.setOnClickListener(this);
        framine_settings_ll.setOnClickListener(this);
        framine_invitefriends_ll.setOnClickListener(this);
        framine_exit_ll.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // The balance text view has no listener, and an id not matched here does nothing.
        switch (v.getId()) {
            case R.id.framine_myname_ll:
                modifyname();
                break;

            case R.id.framine_mysave_ll:
                // The navigation rows start their screens with no extras, using the application
                // context.
                startActivity(new Intent().setClass(getActivity().getApplicationContext(), MySavingActivity.class));
                break;

            case R.id.framine_accountrecord_ll:
                startActivity(new Intent().setClass(getActivity().getApplicationContext(), AccountRecordActivity.class));
                break;

            case R.id.framine_address_ll:
                startActivity(new Intent().setClass(getActivity().getApplicationContext(), AddrManageActivity.class));

                break;

            case R.id.framine_settings_ll:
                startActivity(new Intent().setClass(getActivity().getApplicationContext(), SettingActivity.class));

                break;

            case R.id.framine_invitefriends_ll:
                startActivity(new Intent().setClass(getActivity().getApplicationContext(), InviteFriendActivity.class));
                break;

            case R.id.framine_exit_ll:
                exit();
                break;
        }
    }

    @Override
    public void initData() {
        // The only data step is the balance request; name and phone come from local storage in
        // initWidget.
        balanceResult();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code EDIT_RESULT is handled and the request code is not checked, so any
        // screen started from this fragment that returns EDIT_RESULT lands here. The data intent
        // must then carry EDIT_INFO.
        if (resultCode == EditHwActivity.EDIT_RESULT) {
            final String info_get = data.getStringExtra(EDIT_INFO);
            String name = PreferencesUtil.getPreferences(mobile_number + "user_name", "");
            // An unchanged name sends no request, so the empty branch is intentional.
            if (info_get.equals(name)) {
            } else {
                String mobile = (String) Db4o.get("login_phone_number");

                // The phone is read from Db4o again; only a reply state of 1 updates the label and
                // the stored name, and other states pass silently.
                AuntLoading.getInstance().updateInfo(getActivity(), mobile, info_get, new AuntRequest.AuntRequestCallback() {
                    @Override
                    public void requestSuccess(Exception e, String result, boolean isCache) {

                        // When an exception is present a toast is shown. An empty result
                        // with no exception also shows a toast.
                        if (CheckUtil.isEmpty(e)) {
                            if (!CheckUtil.isEmpty(result)) {
                                Map map = StateEntity.getResult(result);
                                int state_result;
                                // The key spelling "resuest_state" must match what
                                // StateEntity.getResult puts in the map; a non-numeric value makes
                                // parseInt throw NumberFormatException.
                                state_result = Integer.parseInt(map.get("resuest_state").toString());
                                if (state_result == 1) {
                                    fra_mine_myname_tv.setText(info_get);
                                    PreferencesUtil.putPreferences(mobile_number+"user_name", info_get);
                                }

                            } else {
                                ToastUtil.toast("服务器访问出错");
                            }
                        } else {
                            ToastUtil.toast("服务器访问出错");
                        }
                    }

                });
            }
        }
    }

    /**
     *  编辑姓名
     */
    private void modifyname(){
        // The stored name goes out as edithw_info so the edit screen starts with it, and EDIT_NAME
        // in edithw_state picks that screen's mode.
        String name = PreferencesUtil.getPreferences(mobile_number+"user_name", "");
        Intent intent_name = new Intent(getActivity(),EditHwActivity.class);
        intent_name.putExtra("edithw_state",EditHwActivity.EDIT_NAME);
        intent_name.putExtra("edithw_info",name);
        intent_name.putExtra("from_framine", "MineFragment");
        startActivityForResult(intent_name,REQUEST_NAME);
    }

    /**
     * Fetches account records for the stored phone; on state 1 the Money of the first record
     * becomes the balance text, and an empty list leaves it unchanged.
     */
    private void balanceResult() {

        String mobile = (String) Db4o.get("login_phone_number");

        AuntLoading.getInstance().balanceResult(getActivity(), mobile, new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {

                // The error is reported with a toast, and parsing still runs whenever a result
                // string exists.
                if (!CheckUtil.isEmpty(e)) {
                    ToastUtil.toast("服务器访问出错");
                }


                if (!CheckUtil.isEmpty(result)) {
                    // Parsing runs even after an error toast above, as long as a result string
                    // came back.
                    Map map = AccountRecordEntity.getAccountResult(result);

                        int state_result;
                        state_result = Integer.parseInt(map.get("resuest_state").toString());
                        if (state_result == 1) {
                            // Clearing empties the old list object before the field is pointed at
                            // the newly parsed one.
                            list.clear();
                            list = (List<AccountRecordEntity>) map.get("request_data");
                            if (!CheckUtil.isEmpty(list)) {
                                AccountRecordEntity entity = list.get(0);
                                // Concatenating with an empty string turns Money into text
                                // whatever its type.
                                framine_countnum_tv.setText(""+entity.Money);

                            }
                        }

                }
            }
        });

    }

    /**
     * 退出阿姨来了的登录
     */
    private void exit(){
        // The left "取消" button does nothing; the right "退出" button performs the logout below.
        DialogUtil.getInstance().showDialog(getActivity(), "提示信息", "确认退出阿姨来了？", "取消", "退出", new DialogUtil.DialogUtilListener() {
            @Override
            public void rightBtn() {
                // An empty phone number is stored in place of the old one, and the push alias and
                // tag are set to empty values.
                Db4o.put("login_phone_number", "");
                PushManager.setAlias("");//别名置空
                PushManager.tag(true,"");//标签置空

                Intent intent_login = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent_login);
                // The static flag on LoginActivity is set after that screen is started, and then
                // the hosting activity is finished.
                LoginActivity.main_finish = true;
                getActivity().finish();
            }

            @Override
            public void leftBtn() {

            }
        });
    }

}
