/*
 * Alternative quick-aunt page that shows three server-supplied images, an agreement checkbox, an
 * agreement link and a pay-now button. setWidgetState requests the image list once. Its callback
 * keeps the list in a field and loads entries 0 to 2 into the three image views, while
 * skipProtocol later opens the last entry as the agreement. onResume refreshes the stored user id
 * and phone, which pay-now needs. Pay-now sends a logged-out user to login and otherwise requests
 * the order data; that callback posts message 1 to the handler, which opens the payment screen
 * with the order.
 */
package com.fenrenix.aunt.ui.activity.aunt;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.GetImageButtonInfoEntity;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.entity.TradeRequestEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.activity.hourwork.OnlinePayActivity;
import com.fenrenix.aunt.ui.activity.main.LoginActivity;
import com.fenrenix.library.net.ImageLoading;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 阿姨快来页面
 */
public class AuntComeActivity1 extends BaseActivity implements android.view.View.OnClickListener {
    /**
     * Type value passed to getImageButtonInfo, sent together with an empty image id.
     */
    private final int NTYPE = 4;
    private ImageView act_auntcome1_part1_iv;
    private ImageView act_auntcome1_part2_iv;
    private ImageView act_auntcome1_part3_iv;
    private View act_auntcome1_agreestate_v;
    private TextView act_auntcome1_agreement_tv;
    private TextView act_auntcome1_paynow_tv;
    /**
     * Starts empty and is replaced by the parsed image list; skipProtocol reads its last entry, so
     * the agreement link does nothing until the images have loaded.
     */
    private List<GetImageButtonInfoEntity> list = new ArrayList<GetImageButtonInfoEntity>();

    private String userId;
    private String mobile;

    private double orderAmount;
    private String orderID;
    private String receiveAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_auntcome1);
    }

    @Override
    protected void onResume() {
        // Read on every resume, so a login made after leaving for LoginActivity is seen when the
        // user comes back.
        userId = (String) Db4o.get("aunt_user_id");
        mobile = (String) Db4o.get("login_phone_number");

        super.onResume();
    }

    @Override
    protected void initHeader() {
        showLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        showTitle(R.string.item_aunt_come);

        showRightBtn("type_right_btn_call", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCall();
            }
        });
    }

    @Override
    protected void initWidget() {
        act_auntcome1_part1_iv = (ImageView) findViewById(R.id.act_auntcome1_part1_iv);
        act_auntcome1_part2_iv = (ImageView) findViewById(R.id.act_auntcome1_part2_iv);
        act_auntcome1_part3_iv = (ImageView) findViewById(R.id.act_auntcome1_part3_iv);
        act_auntcome1_agreestate_v = findViewById(R.id.act_auntcome1_agreestate_v);
        act_auntcome1_agreement_tv = (TextView) findViewById(R.id.act_auntcome1_agreement_tv);
        act_auntcome1_agreement_tv = (TextView) findViewById(R.id.act_auntcome1_agreement_tv);
        act_auntcome1_paynow_tv=(TextView) findViewById(R.id.act_auntcome1_paynow_tv);
    }

    @Override
    protected void setWidgetState() {
        act_auntcome1_agreement_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        act_auntcome1_agreestate_v.setOnClickListener(this);
        act_auntcome1_agreement_tv.setOnClickListener(this);
        act_auntcome1_paynow_tv.setOnClickListener(this);
        setImage(NTYPE, "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_auntcome1_agreestate_v:
                // The view's selected state serves as the agreement checkbox; each tap flips it,
                // and pay-now checks it.
                v.setSelected(!v.isSelected());
                break;
            case R.id.act_auntcome1_agreement_tv:
                skipProtocol();
                break;
            case R.id.act_auntcome1_paynow_tv: // 去支付
                // Payment starts only after the box is ticked; otherwise a toast asks the user to
                // agree first.
                if (act_auntcome1_agreestate_v.isSelected()) {
                    toPay();
                } else {
                    ToastUtil.toast("请先同意协议...");
                }
                break;
            default:
                break;
        }
    }

    // 加载页面图片，最后一张为服务协议
    private void setImage(int _nType, String _guidImageID) {
        AuntLoading.getInstance().getImageButtonInfo(this, _nType, _guidImageID, new AuntRequest.AuntRequestCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {

                // A request error is shown as a toast and the images are left as they were.
                if (!CheckUtil.isEmpty(e)) {
                    ToastUtil.toast(e.toString());
                } else if (!CheckUtil.isEmpty(result)) {
                    // Cleared before parsing so a reply with a state other than 1 leaves no stale
                    // entries for skipProtocol.
                    list.clear();
                    Map map = GetImageButtonInfoEntity.getImageData(result);
                    int state = Integer.parseInt(map.get("resuest_state").toString());
                    // Images load only when the state is 1; the three downloads read entries 0, 1
                    // and 2, so the list must hold at least three.
                    if (state == 1) {
                        list = (List<GetImageButtonInfoEntity>) map.get("request_data");
                        ImageLoading.getInstance().downLoadImage(act_auntcome1_part1_iv, list.get(0).PhotoUrl, R.color.white, 640);
                        ImageLoading.getInstance().downLoadImage(act_auntcome1_part2_iv, list.get(1).PhotoUrl, R.color.white, 640);
                        ImageLoading.getInstance().downLoadImage(act_auntcome1_part3_iv, list.get(2).PhotoUrl, R.drawable.default_banner_home_cs, 640);
                    }
                }
            }

        });
    }

    // 打电话
    private void doCall() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550000000"));
        startActivity(intent);
    }

    // 去支付
    private void toPay() {
        if (CheckUtil.isEmpty(userId) || CheckUtil.isEmpty(mobile)) {
            startActivity(new Intent().setClass(this, LoginActivity.class));
            return;
        }
        if (!CheckUtil.isEmpty(userId) && !CheckUtil.isEmpty(mobile)) {
            getAuntData();
        }

    }

    // 获取阿姨快来数据
    private void getAuntData() {
        // Unlike AuntComeActivity, the order is requested only when pay-now is tapped, and the
        // payment screen opens from the reply rather than from a second tap.
        AuntLoading.getInstance().SubmitAuntQuick(this, userId, mobile, new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {
                if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {
                    String data = StateEntity.getData(result).get("result_data").toString();
                    JsonObject jsonObject = new Gson().fromJson(data, JsonArray.class).get(0).getAsJsonObject();
                    orderAmount = jsonObject.get("OrderAmount").getAsDouble();
                    orderID = jsonObject.get("ServiceOrderID").getAsString();
                    receiveAccount = jsonObject.get("ReceiveAccount").getAsString();

                    // Message 1 is sent only when both the amount and the order ID pass the
                    // emptiness check; otherwise the tap ends with no visible result.
                    if (!CheckUtil.isEmpty(Double.valueOf(orderAmount)) && !CheckUtil.isEmpty(orderID)) {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        });

    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the activity, the main thread, and handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The (int) cast drops the amount's fraction, e.g. 120.5 is sent as 120.
                TradeRequestEntity entity = new TradeRequestEntity(mobile, TradeRequestEntity.TRADE_TYPE_CONSUME, (int) orderAmount, "阿姨快来", orderID,
                        0);
                Intent intent = new Intent();
                intent.putExtra("order_entity", entity);
                startActivity(intent.setClass(AuntComeActivity1.this, OnlinePayActivity.class));
            }
        };
    };

    // 服务协议
    private void skipProtocol() {
        if (!CheckUtil.isEmpty(list)) {
            // The last entry is the agreement image: with four entries, the URL at index 3 is
            // passed to the agreement screen.
            int lastone_img = list.size() - 1;
            Intent intent = new Intent();
            intent.putExtra(AuntComeProtocolActivity.PROTOCAL_IMG, list.get(lastone_img).PhotoUrl);
            intent.setClass(AuntComeActivity1.this, AuntComeProtocolActivity.class);
            startActivity(intent);
        }

    }
}
