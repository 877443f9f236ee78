/*
 * Shows one live-in aunt order fetched from the server and offers a single action button for it.
 * onCreate reads the order id from the intent and calls getData, which asks AuntLoading for the
 * order using the phone number stored at login. The response fills the text views and rating bar,
 * stores the first order in entity, and sets the button's text to online payment, comment, or
 * already rated. do_judge reads entity and the button text to open either OnlinePayActivity or
 * CommentActivity, and a comment that returns with a result triggers a fresh getData.
 */
package com.fenrenix.aunt.ui.activity.orderrecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.OrderDetailEntity;
import com.fenrenix.aunt.entity.TradeRequestEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.activity.hourwork.OnlinePayActivity;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.DateUtils;
import com.fenrenix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 阿姨订单详情
 *
 */
public class OrderDetailAuntActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which callers pass the order id that onCreate reads into orderId.
     */
    public final static String ORDER_ID = "order_id";// 预约单号
    private String orderId;                                                     // 预约单号

    /* widget */
    private TextView act_orderdetail_orderid_tv;                                // 预约订单号
    private TextView act_orderdetail_ordertime_tv;                              // 预约时间
    private TextView act_orderdetail_ordername_tv;                              // 预约姓名
    private TextView act_orderdetail_ordermoblie_tv;                            // 预约电话
    private TextView act_orderdetail_ordertype_tv;                             // 类型
    private TextView act_orderdetail_ordercity_tv;                              // 预约城市
    private TextView act_orderdetail_orderaddress_tv;                           // 预约地址
    private TextView act_orderdetail_orderservice_tv;                           // 所需服务

    private TextView act_orderdetail_mycomment_tv;                              // 我的评价内容
    private RatingBar act_orderdetail_raingbar_rb;                              // 我的评价星级
    private TextView act_orderdetail_commit_tv;                                 // 提交评价按钮

    // request
    private final int ORDERDETAILAUNT = 2;
    /**
     * Order State value treated as paid; any other State leaves the button on online payment.
     */
    private final int ORDER_PAYED = 9;
    /**
     * Replaced by the parsed list on each successful response; only its first element is
     * displayed.
     */
    private List<OrderDetailEntity> list = new ArrayList<OrderDetailEntity>();

    /**
     * Order currently on screen, set only after a successful response; do_judge checks it with
     * CheckUtil.isEmpty before using it, so clicks before data arrives do nothing.
     */
    private OrderDetailEntity entity;
    /**
     * Request code for CommentActivity, matched in onActivityResult to decide whether to reload.
     */
    public static final int FOR_RESULT = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_orderdetailaunt);
        // getStringExtra returns null when the extra is absent, and that null is then sent as the
        // order id.
        orderId = getIntent().getStringExtra(ORDER_ID);
        getData();

    }

    @Override
    protected void initHeader() {
        showLeftBtn(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        showTitle(R.string.act_orderdetail_title_str);
    }

    @Override
    protected void initWidget() {

        act_orderdetail_orderid_tv = (TextView) findViewById(R.id.act_orderdetail_orderid_tv);
        act_orderdetail_ordertime_tv = (TextView) findViewById(R.id.act_orderdetail_ordertime_tv);
        act_orderdetail_ordername_tv = (TextView) findViewById(R.id.act_orderdetail_ordername_tv);
        act_orderdetail_ordermoblie_tv = (TextView) findViewById(R.id.act_orderdetail_ordermoblie_tv);
        act_orderdetail_ordertype_tv = (TextView) findViewById(R.id.act_orderdetail_ordertype_tv);
        act_orderdetail_ordercity_tv = (TextView) findViewById(R.id.act_orderdetail_ordercity_tv);
        act_orderdetail_orderaddress_tv = (TextView) findViewById(R.id.act_orderdetail_orderaddress_tv);
        act_orderdetail_orderservice_tv = (TextView) findViewById(R.id.act_orderdetail_orderservice_tv);
        act_orderdetail_mycomment_tv = (TextView) findViewById(R.id.act_orderdetail_mycomment_tv);
        act_orderdetail_raingbar_rb = (RatingBar) findViewById(R.id.act_orderdetail_raingbar_rb);
        act_orderdetail_commit_tv = (TextView) findViewById(R.id.act_orderdetail_commit_tv);
    }

    @Override
    protected void setWidgetState() {
        // Only the commit button is wired here; onClick dispatches by view id and ignores other
        // views.
        act_orderdetail_commit_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.act_orderdetail_commit_tv:
                do_judge();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the order only when CommentActivity, started with FOR_RESULT, returns result
        // code RESULT, so the rating and button state shown after commenting come from the server.
        if (resultCode == CommentActivity.RESULT && requestCode == FOR_RESULT) {
            getData();
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Login phone number read from the Db4o store under "login_phone_number" and cast to
        // String; it identifies the user in the request.
        String mobile = (String) Db4o.get("login_phone_number");
        AuntLoading.getInstance().orderDetail(this, mobile, orderId, ORDERDETAILAUNT, new AuntRequest.AuntRequestCallback() {
            @Override
            public void requestSuccess(Exception e, String result, boolean isCache) {
                // Continues only when there is no exception and a non-empty body; otherwise the
                // screen stays unchanged and no message is shown.
                if (CheckUtil.isEmpty(e) && !CheckUtil.isEmpty(result)) {
                    Map map = OrderDetailEntity.getOrderDetail(result);
                    // Parses the "resuest_state" entry as an int; 1 means success and any other
                    // value shows an error toast.
                    int state = Integer.parseInt(map.get("resuest_state").toString());
                    if(state == 1){
                        list.clear();
                        // Takes the "request_data" list from the parsed map; if it is empty, no
                        // view is updated.
                        list = (List<OrderDetailEntity>) map.get("request_data");
                        if (!CheckUtil.isEmpty(list)) {
                            entity = list.get(0);
                            act_orderdetail_orderid_tv.setText(entity.OrderId);
                            act_orderdetail_ordertime_tv.setText(entity.DateTime);
                            act_orderdetail_ordername_tv.setText(entity.Name);
                            act_orderdetail_ordermoblie_tv.setText(entity.Mobile);
                            act_orderdetail_ordertype_tv.setText(entity.Jobs);
                            act_orderdetail_ordercity_tv.setText(entity.City);
                            act_orderdetail_orderaddress_tv.setText(entity.WorkAddr);
                            // A WorkDetail of "-1" is shown as "无", and entity keeps the replaced
                            // text.
                            if (entity.WorkDetail.equals("-1")) {
                                entity.WorkDetail = "无";
                            }
                            act_orderdetail_orderservice_tv.setText(entity.WorkDetail);
                            // An empty Comment shows the needcomment prompt string instead of
                            // blank text.
                            act_orderdetail_mycomment_tv.setText(CheckUtil.isEmpty(entity.Comment) ? getResources().getString(R.string.act_orderdetail_needcomment_str) : entity.Comment);
                            // Score goes straight to the rating bar, so an unrated order's -1 is
                            // passed as is.
                            act_orderdetail_raingbar_rb.setRating(entity.Score);
                            // An unpaid order offers online payment. Once paid, a Score of -1 means
                            // the order is not yet rated. Only then does the button stay clickable
                            // and invite a comment; any other score locks it as "已评价".
                            if (entity.State != ORDER_PAYED) {
                                act_orderdetail_commit_tv.setClickable(true);
                                act_orderdetail_commit_tv.setText(R.string.act_onlinepay_title_str);
                            } else if (entity.Score == -1) {
                                act_orderdetail_commit_tv.setClickable(true);
                                act_orderdetail_commit_tv.setText("我要评价");
                            } else {
                                act_orderdetail_commit_tv.setClickable(false);
                                act_orderdetail_commit_tv.setText("已评价");
                            }
                        }
                    }else{
                        ToastUtil.toast("服务器访问出错");
                    }


                }
            }
        });
    }

    /**
     * 格式化时间
     */
    private String formattime(String befortime) {
        // Parses the text with FORMATOR_YMDHMS_2 into a millisecond value, then formats that value
        // with FORMATOR_YMDHMS_1.
        long timel = DateUtils.getDateLong(befortime, DateUtils.FORMATOR_YMDHMS_2);
        String time = DateUtils.getDateStr(timel, DateUtils.FORMATOR_YMDHMS_1);
        return time;
    }

    /**
     * 处理按钮点击：线上付款或评价
     */
    private void do_judge() {

        // The branch depends on the button's current text, so it follows the state the last
        // getData response set; only text equal to "线上付款" opens payment.
        if(!CheckUtil.isEmpty(entity) && act_orderdetail_commit_tv.getText().equals("线上付款")){

            String mobile = (String) Db4o.get("login_phone_number");
            // Builds a consume trade for PayMoney with the order id, passing PreMoney minus
            // PayMoney as the last argument; for example, PreMoney 500 and PayMoney 300 give 200.
            TradeRequestEntity _entity = new TradeRequestEntity(mobile,TradeRequestEntity.TRADE_TYPE_CONSUME, entity.PayMoney, "住家阿姨服务",entity.OrderId,entity.PreMoney-entity.PayMoney);
            Intent intent = new Intent();
            intent.putExtra("order_entity",_entity);
            // Started without a request code, so returning from payment does not reload the order.
            startActivity(intent.setClass(OrderDetailAuntActivity.this,OnlinePayActivity.class));

        }else if (!CheckUtil.isEmpty(entity)) {
            Intent intent = new Intent();
            intent.setClass(OrderDetailAuntActivity.this,
                    CommentActivity.class);
            // Tells CommentActivity which page it came from and which order to comment on; the
            // FOR_RESULT request code lets onActivityResult reload after a comment.
            intent.putExtra("from", "AuntPage");
            intent.putExtra("orderid", entity.OrderId);
            startActivityForResult(intent, FOR_RESULT);

        }
    }

}
