/*
 * Loads one order by its id and shows its fields, its manager and its chosen people, and lets the
 * user cancel a status-0 order, open the people list, call the manager and open the contract.
 * onCreate reads the id and binds views, and each onResume calls getData; getData parses the reply
 * into orderDetailBean and passes it to setData, which fills each section and shows or hides it.
 * One onClick handles both the page's buttons and the cancel popup's buttons. The popup stores the
 * chosen reason in cancelReason_str, which cancelOrder posts, and a successful cancel calls
 * getData again. Failures and non-success replies go to TokenUtil.tokenproblem with a callback
 * that repeats the same request.
 */
package com.fenrenix.aunt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrenix.aunt.MyApplication;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.UrlManager;
import com.fenrenix.aunt.adapter.AuntImageCardAdapter;
import com.fenrenix.aunt.bean.OrderDetailBean;
import com.fenrenix.aunt.utils.GoPhoneUtils;
import com.fenrenix.aunt.utils.StatusIconSetUtil;
import com.fenrenix.aunt.utils.TokenUtil;
import com.umeng.analytics.MobclickAgent;
import com.telnonix.BaseActivity;
import com.telnonix.network.HasLoadingListener;
import com.telnonix.network.OkHttpUtils;
import com.telnonix.utils.CommonMethod;
import com.telnonix.utils.SpUtils;
import com.telnonix.utils.TShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener both for its own views and for the buttons inside the cancel
 * popup, so the switch in onClick has to cover ids from both layouts.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView btn_left;
    private TextView nav_title;
    private TextView order_sn;
    private TextView work_address;
    private TextView work_address_txt;
    private TextView work_detail;
    private TextView work_detail_txt;
    private TextView other_require;
    private TextView other_require_txt;
    private TextView start_date;
    private TextView start_date_txt;
    private TextView data_time;
    private TextView data_time_txt;
    private TextView entrust;
    private ImageView manager_photo;
    private TextView manager_name;
    private TextView manager_title;
    private LinearLayout manager_item_ll;
    private TextView aunt_count;
    private RecyclerView aunt_list;
    private TextView manager_resouse;
    private TextView cancel_order;
    /**
     * Order id from the "id" intent extra. It goes into the detail query string and the cancel
     * request, and it is passed to CollectActivity.
     */
    private String id;
    private AuntImageCardAdapter adapter;
    /**
     * Stays null until the first successful fetch. Most click cases check it before they read it.
     */
    OrderDetailBean orderDetailBean;
    private ImageView status_img;
    private LinearLayout topbar;
    TextView tv_craft, contract;
    TextView manager_t;
    private LinearLayout contract_ll;

    /**
     * Puts the order id under the "id" key, which is the key onCreate reads back.
     */
    public static void tome(Context context, String id) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // If the extra is absent, id is null, and string concatenation in getData then gives the
        // query "?id=null".
        id = getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {
        topbar = (LinearLayout) findViewById(R.id.topbar);
        // The top padding adds 5 to the status bar height so the bar's content sits below the
        // status bar. For example, a height of 63 gives a top padding of 68.
        topbar.setPadding(10, CommonMethod.getStatusBarHeight(this) + 5, 10, 5);
        nav_title = (TextView) findViewById(R.id.nav_title);
        btn_left = (TextView) findViewById(R.id.btn_left);
        cancel_order = (TextView) findViewById(R.id.cancel_order);
        order_sn = (TextView) findViewById(R.id.order_sn);
        status_img = (ImageView) findViewById(R.id.status_img);
        work_address = (TextView) findViewById(R.id.work_address);
        work_detail = (TextView) findViewById(R.id.work_detail);
        other_require = (TextView) findViewById(R.id.other_require);
        start_date = (TextView) findViewById(R.id.start_date);
        data_time = (TextView) findViewById(R.id.data_time);
        tv_craft = (TextView) findViewById(R.id.tv_craft);

        contract = (TextView) findViewById(R.id.contract);
        contract_ll = (LinearLayout) findViewById(R.id.contract_ll);
        work_address_txt = (TextView) findViewById(R.id.work_address_txt);
        work_detail_txt = (TextView) findViewById(R.id.work_detail_txt);
        other_require_txt = (TextView) findViewById(R.id.other_require_txt);
        start_date_txt = (TextView) findViewById(R.id.start_date_txt);
        data_time_txt = (TextView) findViewById(R.id.data_time_txt);

        manager_item_ll = (LinearLayout) findViewById(R.id.manager_item_ll);
        manager_t = (TextView) findViewById(R.id.manager_t);
        manager_photo = (ImageView) findViewById(R.id.manager_photo);
        manager_name = (TextView) findViewById(R.id.manager_name);
        manager_title = (TextView) findViewById(R.id.manager_title);
        manager_resouse = (TextView) findViewById(R.id.manager_resouse);
        entrust = (TextView) findViewById(R.id.entrust);
        aunt_count = (TextView) findViewById(R.id.aunt_count);
        aunt_list = (RecyclerView) findViewById(R.id.aunt_list);
        // A four-column grid that refuses vertical scrolling, so the list does not scroll by
        // itself. For example, 9 items take 3 rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        aunt_list.setLayoutManager(layoutManager);
        adapter = new AuntImageCardAdapter(this);
        aunt_list.setAdapter(adapter);

        nav_title.setText("订单详情");
        btn_left.setOnClickListener(this);
        aunt_count.setOnClickListener(this);
        cancel_order.setOnClickListener(this);
        entrust.setOnClickListener(this);
        manager_photo.setOnClickListener(this);
        contract.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once toLogin is true, as onPause sets it, each later resume first checks for a stored
        // token and closes the page if the token is null or empty, before any request is made.
        if (toLogin) {
            if (SpUtils.getInstance(this).getToken() == null || SpUtils.getInstance(this).getToken().equals("")) {
                finish();
                return;
            }
        }
        // The fetch runs on every resume, not only in onCreate, so the page refreshes after the
        // user returns from CollectActivity or another screen.
        getData();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        toLogin = true;
        MobclickAgent.onPause(this);
    }

    private void getData() {
        // The id is appended as a raw query parameter. It is not encoded.
        String url = UrlManager.getInstance().getOrderDetail() + "?id=" + id;
        OkHttpUtils.getInstance().get(url, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(final String error) {
                super.onFailure(error);
                // The error text is handed to TokenUtil along with a callback that repeats
                // getData. Whether a retry happens depends on TokenUtil calling tokensuccess.
                TokenUtil.tokenproblem(OrderDetailActivity.this, error, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getData();
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                super.onResponse(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when "status" is missing. The catch below
                    // only prints the stack trace, so the views keep their earlier content.
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        // The whole reply is parsed again with Gson into the bean. From here on,
                        // setData and the click handlers read the bean.
                        orderDetailBean = new Gson().fromJson(response, OrderDetailBean.class);
                        setData();
                    } else {
                        TokenUtil.tokenproblem(OrderDetailActivity.this, response, new TokenUtil.StatusCallBack() {
                            @Override
                            public void tokensuccess() {
                                getData();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setData() {
        tv_craft.setText(orderDetailBean.getData().getCraft());
        // A null sn leaves the label empty. Otherwise the text is prefixed with "ID：".
        order_sn.setText(orderDetailBean.getData().getSn() == null ? "" : "ID：" + orderDetailBean.getData().getSn());
        // The field and its label are hidden when the value is null, the literal string "null" or
        // empty. The next four blocks use the same three-way check for their own field pairs.
        if (orderDetailBean.getData().getWork_addr() == null || orderDetailBean.getData().getWork_addr().equals("null") || orderDetailBean.getData().getWork_addr().equals("")) {
            work_address_txt.setVisibility(View.GONE);
            work_address.setVisibility(View.GONE);
        } else {
            work_address.setText(orderDetailBean.getData().getWork_addr());
            work_address_txt.setVisibility(View.VISIBLE);
            work_address.setVisibility(View.VISIBLE);
        }
        if (orderDetailBean.getData().getWork_detail() == null || orderDetailBean.getData().getWork_detail().equals("null") || orderDetailBean.getData().getWork_detail().equals("")) {
            work_detail_txt.setVisibility(View.GONE);
            work_detail.setVisibility(View.GONE);
        } else {
            work_detail.setText(orderDetailBean.getData().getWork_detail());
            work_detail_txt.setVisibility(View.VISIBLE);
            work_detail.setVisibility(View.VISIBLE);
        }
        if (orderDetailBean.getData().getOther_require() == null || orderDetailBean.getData().getOther_require().equals("null") || orderDetailBean.getData().getOther_require().equals("")) {
            other_require_txt.setVisibility(View.GONE);
            other_require.setVisibility(View.GONE);
        } else {
            other_require.setText(orderDetailBean.getData().getOther_require());
            other_require_txt.setVisibility(View.VISIBLE);
            other_require.setVisibility(View.VISIBLE);
        }
        if (orderDetailBean.getData().getStart_date() == null || orderDetailBean.getData().getStart_date().equals("null") || orderDetailBean.getData().getStart_date().equals("")) {
            start_date_txt.setVisibility(View.GONE);
            start_date.setVisibility(View.GONE);
        } else {
            start_date.setText(orderDetailBean.getData().getStart_date());
            start_date_txt.setVisibility(View.VISIBLE);
            start_date.setVisibility(View.VISIBLE);
        }
        if (orderDetailBean.getData().getDate_time() == null || orderDetailBean.getData().getDate_time().equals("null") || orderDetailBean.getData().getDate_time().equals("")) {
            data_time_txt.setVisibility(View.GONE);
            data_time.setVisibility(View.GONE);
        } else {
            data_time.setText(orderDetailBean.getData().getDate_time());
            data_time_txt.setVisibility(View.VISIBLE);
            data_time.setVisibility(View.VISIBLE);
        }
        // The contract row shows only when the contract list has at least one entry. The contract
        // click opens the first entry.
        if (orderDetailBean.getData().getContract() == null || orderDetailBean.getData().getContract().size() <= 0) {
            contract_ll.setVisibility(View.GONE);
        } else {
            contract_ll.setVisibility(View.VISIBLE);
        }
        StatusIconSetUtil.setOrderIcon(status_img, orderDetailBean.getData().getStatus());
        // Only a null manager id hides the manager heading and card. The photo, name, title and
        // resource below are still filled in either way.
        if (orderDetailBean.getData().getManager_id() == null) {
            manager_t.setVisibility(View.GONE);
            manager_item_ll.setVisibility(View.GONE);
        } else {
            manager_t.setVisibility(View.VISIBLE);
            manager_item_ll.setVisibility(View.VISIBLE);
        }
        Glide.with(MyApplication.getInstance()).load(orderDetailBean.getData().getManager_photo()).into(manager_photo);
        manager_name.setText(orderDetailBean.getData().getManager_name() == null ? "" : orderDetailBean.getData().getManager_name());
        // A verify value of "1" puts a badge to the right of the name. setCompoundDrawables draws
        // nothing without bounds, so the bounds are set to the drawable's minimum size first.
        if (orderDetailBean.getData().getManager_verify() != null && orderDetailBean.getData().getManager_verify().equals("1")) {//已认证
            Drawable drawable = getResources().getDrawable(R.mipmap.zheng_pic);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            manager_name.setCompoundDrawables(null, null, drawable, null);
            manager_name.setCompoundDrawablePadding(20);
        }
        manager_title.setText(orderDetailBean.getData().getManager_title() == null ? "" : orderDetailBean.getData().getManager_title());
        // A null or empty resource clears the line. Otherwise the value is shown after a fixed
        // prefix.
        if (orderDetailBean.getData().getManager_resource() != null && !orderDetailBean.getData().getManager_resource().equals("")) {
            manager_resouse.setText("人脉资源：" + orderDetailBean.getData().getManager_resource());
        } else {
            manager_resouse.setText("");
        }

        // Status 0 is the only state that shows the cancel button. The same test below turns on
        // deletion and the add slot in the grid.
        if (orderDetailBean.getData().getStatus() == 0) {
            cancel_order.setVisibility(View.VISIBLE);
        } else {
            cancel_order.setVisibility(View.GONE);
        }
        aunt_count.setText("（已选阿姨" + orderDetailBean.getData().getPerson().size() + "位）");
        // The grid gets a copy, so the placeholder added below never enters the bean's person
        // list, which the aunt_count click reads to build its id string.
        List<OrderDetailBean.DataBean.PersonBean> list = new ArrayList<>();
        list.addAll(orderDetailBean.getData().getPerson());
        if (orderDetailBean.getData().getStatus() == 0) {
            adapter.setShowDel(true);
            adapter.setNeed(loadingDialogFragment, getSupportFragmentManager());
            // With fewer than 8 people, an item whose id is "addNew" is appended. For example, 5
            // people give 6 grid items, and 8 people give exactly 8 with no extra item.
            if (orderDetailBean.getData().getPerson().size() < 8) {
                OrderDetailBean.DataBean.PersonBean bean = new OrderDetailBean.DataBean.PersonBean();
                bean.setId("addNew");
                list.add(bean);
            }
        } else {
            adapter.setShowDel(false);
        }
        // The adapter also receives the order id from the reply, not the id from the intent.
        adapter.setData(list, orderDetailBean.getData().getId());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            // The person ids are joined with commas for CollectActivity. For example, ids 3, 7 and
            // 12 give "3,7,12", and an empty list gives "".
            case R.id.aunt_count:
                if (orderDetailBean == null) {
                    return;
                }
                String str = "";
                for (int i = 0; i < orderDetailBean.getData().getPerson().size(); i++) {
                    if (i == 0) {
                        str = orderDetailBean.getData().getPerson().get(i).getId();
                    } else {
                        str = str + "," + orderDetailBean.getData().getPerson().get(i).getId();
                    }
                }
                CollectActivity.tome(this, id, str);
                break;
            case R.id.entrust:
                if (orderDetailBean == null) {
                    return;
                }
                getPhone();
                break;
            case R.id.manager_photo:
                // The manager page opens only once data has loaded and a manager id exists.
                // Otherwise the tap does nothing.
                if (orderDetailBean != null && orderDetailBean.getData().getManager_id() != null) {
                    ManagerDetailActivity.tome(OrderDetailActivity.this, orderDetailBean.getData().getManager_id());
                }
                break;
            case R.id.contract:
                // The first contract's sn is passed on. This button sits inside contract_ll, which
                // setData shows only when the list is non-empty.
                ContractDetailActivity.tome(OrderDetailActivity.this, orderDetailBean.getData().getContract().get(0).getSn());
                break;
            case R.id.cancel_order:
                showPopWin();
                break;
            // This id belongs to the popup's confirm button. With no reason chosen, a toast is
            // shown and the popup stays open; otherwise the popup closes before the request is
            // sent.
            case R.id.commit_cancel:
                if (cancelReason_str.equals("")) {
                    TShow.makeText(OrderDetailActivity.this, "未选择取消订单原因");
                    return;
                }
                popupWindow.dismiss();
                cancelOrder();
                break;
            case R.id.close:
                popupWindow.dismiss();
                break;
        }
    }

    PopupWindow popupWindow;
    /**
     * The reason text from the popup. Empty means nothing has been picked yet.
     */
    String cancelReason_str = "";

    private void showPopWin() {
        // The reason is reset every time the popup opens, so a choice from an earlier popup is
        // never sent.
        cancelReason_str = "";
        View contentView = LayoutInflater.from(this).inflate(R.layout.cancel_reason_layout, null);
        final TextView close = (TextView) contentView.findViewById(R.id.close);
        final TextView commit = (TextView) contentView.findViewById(R.id.commit_cancel);
        final RadioGroup reason_radio = (RadioGroup) contentView.findViewById(R.id.reason_radio);

        reason_radio.clearCheck();
        reason_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // The reason comes from the checked button's position among the group's radio
                // buttons, 1 to 4 in order. A cleared group reports -1, which matches no button,
                // so no case matches and the reason stays as it was.
                switch (reasonPosition(radioGroup, id)) {
                    case 1:
                        cancelReason_str = getResources().getString(R.string.cancel_reason1);
                        break;
                    case 2:
                        cancelReason_str = getResources().getString(R.string.cancel_reason2);
                        break;
                    case 3:
                        cancelReason_str = getResources().getString(R.string.cancel_reason3);
                        break;
                    case 4:
                        cancelReason_str = getResources().getString(R.string.cancel_reason4);
                        break;
                }
            }
        });

        // The popup takes index 0 of the screen size as its width and half of index 1 as its
        // height. For example, 1080 by 1920 gives 1080 by 960.
        int[] screenSize = CommonMethod.getScreenSize();
        popupWindow = new PopupWindow(contentView, screenSize[0], screenSize[1] / 2);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // On any dismissal, whether through close, confirm or an outside tap, alpha goes back to 1
        // and the dim flag is cleared, undoing the steps after showAtLocation.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
        //设置动画
        popupWindow.setAnimationStyle(R.style.PopAnim);
        // Anchored to the window of cancel_order and pinned to the bottom edge. The animation
        // style applies to both showing and hiding.
        popupWindow.showAtLocation(cancel_order, Gravity.BOTTOM, 0, 0);
        //改变背景透明度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The activity window is made 70 percent opaque and dimmed behind the popup. The dismiss
        // listener above reverses both changes.
        lp.alpha = 0.7f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        // The popup's buttons use this activity as their listener, so their taps arrive in onClick
        // as the close and commit_cancel cases.
        close.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    /**
     * Only RadioButton children are counted, so other views in the group do not shift the
     * numbering. For example, with the children [button A, divider, button B] and B checked, the
     * result is 2. If no button has the id, the result is -1.
     */
    private static int reasonPosition(RadioGroup group, int checkedId) {
        int position = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                position++;
                if (child.getId() == checkedId) {
                    return position;
                }
            }
        }
        return -1;
    }

    /**
     * Posts the order id and the chosen reason. A failure or non-success reply goes to TokenUtil,
     * whose callback repeats the same post with the current cancelReason_str.
     */
    private void cancelOrder() {
        String url = UrlManager.getInstance().CancelOrderDetail();
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("reason", cancelReason_str);
        OkHttpUtils.getInstance().post(url, map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(final String error) {
                super.onFailure(error);
                TokenUtil.tokenproblem(OrderDetailActivity.this, error, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        cancelOrder();
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                super.onResponse(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server message is shown before status is read. If "message" is missing,
                    // the exception skips the status check, so getData is not called.
                    String message = jsonObject.getString("message");
                    TShow.makeText(OrderDetailActivity.this, message);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        // On success a second toast follows the server's message, and getData
                        // reloads the order, so the new status hides the cancel button and the add
                        // slot.
                        Toast.makeText(OrderDetailActivity.this, "订单取消成功", Toast.LENGTH_SHORT).show();
                        getData();
                    } else {
                        TokenUtil.tokenproblem(OrderDetailActivity.this, response, new TokenUtil.StatusCallBack() {
                            @Override
                            public void tokensuccess() {
                                cancelOrder();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Needs both the manager id from the loaded order and the phone number stored in SpUtils.
     * Without either, the user sees a toast and no request is sent.
     */
    private void getPhone() {
        String managerId = orderDetailBean.getData().getManager_id();
        String phone = SpUtils.getInstance(this).getPhone();
        if (phone == null || managerId == null) {
            TShow.makeText(this, "暂时无法拨打");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("manager_id", managerId);
        OkHttpUtils.getInstance().post(UrlManager.getInstance().getManagerPhone(), map, new HasLoadingListener(loadingDialogFragment, getSupportFragmentManager()) {
            @Override
            public void onFailure(final String error) {
                super.onFailure(error);
                TokenUtil.tokenproblem(OrderDetailActivity.this, error, new TokenUtil.StatusCallBack() {
                    @Override
                    public void tokensuccess() {
                        getPhone();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                String message;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The presence of "data" alone decides success, and status is not read. The
                    // data string is handed to GoPhoneUtils to show its dialog.
                    if (jsonObject.has("data")) {
                        String data = jsonObject.getString("data");
                        new GoPhoneUtils(OrderDetailActivity.this, data).show();
                    } else {
                        message = jsonObject.getString("message");
                        Toast.makeText(OrderDetailActivity.this, "获取经纪人电话失败:" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed, or that lacks "message" in the else branch,
                    // ends here with a generic failure toast.
                    e.printStackTrace();
                    Toast.makeText(OrderDetailActivity.this, "获取经纪人电话失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
