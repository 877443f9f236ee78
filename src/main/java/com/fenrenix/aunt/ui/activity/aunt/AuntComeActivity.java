/*
 * Shows the quick-aunt service page with a call button and a pay-now button. Each onResume reads
 * the stored user id and login phone from Db4o. When both are present it requests the order data,
 * and the callback stores the order amount and ID in fields. toPay then uses those fields: it
 * sends a logged-out user to the login screen, does nothing until an order ID has arrived, and
 * otherwise opens the online payment screen with a consume-type trade request.
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.entity.TradeRequestEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.activity.hourwork.OnlinePayActivity;
import com.fenrenix.aunt.ui.activity.main.LoginActivity;
import com.fenrenix.library.util.CheckUtil;

/**
 * 阿姨快来页面
 */
public class AuntComeActivity extends BaseActivity {
    private LinearLayout ll_aunt_come_phone;
    private LinearLayout ll_aunt_come_paynow;
    /**
     * userId and mobile are refreshed on each onResume, so a login made on the login screen is
     * picked up when the user returns.
     */
    private String userId;
    private String mobile;

    /**
     * orderAmount and orderID keep their defaults until the callback in getAuntData fills them.
     */
    private double orderAmount;
    private String orderID;
    private String receiveAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_auntcome);
    }

    @Override
    protected void initHeader() {
        showLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        showTitle(getResources().getString(R.string.item_aunt_come));

        showRightBtn("type_right_btn_call", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPhone();
            }
        });
    }

    @Override
    protected void initWidget() {
        ll_aunt_come_phone = (LinearLayout) findViewById(R.id.ll_aunt_come_phone);
        ll_aunt_come_paynow = (LinearLayout) findViewById(R.id.ll_aunt_come_paynow);
    }

    @Override
    protected void setWidgetState() {
        ll_aunt_come_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPhone();
            }
        });

        ll_aunt_come_paynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPay();
            }
        });
    }

    // 去支付
    private void toPay() {
        if (CheckUtil.isEmpty(userId) || CheckUtil.isEmpty(mobile)) {
            startActivity(new Intent().setClass(this, LoginActivity.class));
            return;
        }

        // The order data has not arrived yet.
        if (CheckUtil.isEmpty(orderID)) {
            return;
        }

        // The (int) cast drops any fraction of the amount, so 59.9 is sent as 59.
        TradeRequestEntity entity = new TradeRequestEntity(mobile, TradeRequestEntity.TRADE_TYPE_CONSUME, (int) orderAmount, "阿姨快来", orderID, 0);
        Intent intent = new Intent();
        intent.putExtra("order_entity", entity);
        startActivity(intent.setClass(this, OnlinePayActivity.class));
    }

    // 打电话
    private void toPhone() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550000000"));
        startActivity(intent);
    }

    // 获取阿姨快来数据
    private void getAuntData() {
        // Runs on every onResume while logged in, so the order fields are refreshed each time the
        // page comes back to the front.
        AuntLoading.getInstance().SubmitAuntQuick(this, userId, mobile, new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {
               if(CheckUtil.isEmpty(e)&&!CheckUtil.isEmpty(result)){
                   String data = StateEntity.getData(result).get("result_data").toString();

                   // result_data is parsed as a JSON array and only its first object is read, for
                   // OrderAmount, ServiceOrderID and ReceiveAccount.
                   JsonObject jsonObject = new Gson().fromJson(data, JsonArray.class).get(0).getAsJsonObject();
                   orderAmount = jsonObject.get("OrderAmount").getAsDouble();
                   orderID = jsonObject.get("ServiceOrderID").getAsString();
                   receiveAccount = jsonObject.get("ReceiveAccount").getAsString();
               }
            }
        });

    }

    @Override
    protected void onResume() {
        userId = (String) Db4o.get("aunt_user_id");
        mobile = (String) Db4o.get("login_phone_number");

        // With either value missing no request is sent and orderID stays empty, so pay-now leads
        // to the login screen instead.
        if (!CheckUtil.isEmpty(userId) && !CheckUtil.isEmpty(mobile)) {
           getAuntData();
        }
        super.onResume();
    }
}
