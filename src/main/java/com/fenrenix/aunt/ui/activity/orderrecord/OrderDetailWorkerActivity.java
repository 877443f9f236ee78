/*
 * Shows one hourly-work order to the signed-in user and drives the next step on it: pay in person,
 * pay online or leave a comment. onCreate reads the order id from the launching Intent and calls
 * getData. getData's callback fills the views bound in initWidget, rebuilds the service rows
 * through setItem, and uses the order state and score to set the commit button's label and
 * clickability. That label is the state do_judge reads to pick an action, and onlinepay_select,
 * flipped by changepaystyle, keeps it in step with the two pay-style buttons. A finished comment
 * comes back through onActivityResult and triggers a fresh getData.
 */
package com.fenrenix.aunt.ui.activity.orderrecord;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.OrderDetailEntity;
import com.fenrenix.aunt.entity.ServeInfoForJsonEntity;
import com.fenrenix.aunt.entity.ServeItemForJsonEntity;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.entity.TradeRequestEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.activity.hourwork.OnlinePayActivity;
import com.fenrenix.aunt.ui.activity.main.OrderFragment;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderDetailWorkerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the caller passes the order id; onCreate reads it, and getData
     * and changeOrderPayment send it to the server.
     */
    public static final String ORDER_ID = "order_id";
    /**
     * Used as the request code for the comment screen.
     */
    public static final int FOR_RESULT = 2000;
    private TextView orderdetailworker_thirdtpart_topline_tv, orderdetailworker_thirdtpart_bottomline_tv, act_orderdetailworker_onlinepay_tv;
    private TextView act_orderdetailworker_tv_ordernum, act_orderdetailworker_tv_ordertime, act_orderdetailworker_tv_ordername, act_orderdetailworker_mycomment_tv;
    private TextView act_orderdetailworker_tv_ordermobile, act_orderdetailworker_tv_ordergotime, act_orderdetailworker_tv_orderprice, act_orderdetailworker_offlinepay_tv;
    private TextView act_orderdetailworker_tv_orderaddr, act_orderdetailworker_tv_orderneed, act_orderdetailworker_commit_tv, act_orderdetailworker_price_tv, act_orderdetail_premoney_tv, act_orderdetail_paymoney_tv;
    /**
     * act_orderdetail_orederinfo_ll is emptied and refilled with service rows on every load;
     * act_orderdetailworker_linepay_ll holds the pay-style choice and is hidden once the order is
     * paid.
     */
    private LinearLayout act_orderdetailworker_linepay_ll, act_orderdetail_orederinfo_ll;
    /**
     * Payment type sent by changeOrderPayment when the user confirms paying in person.
     */
    private final int OFFLINEPAY = 0; // 见面付
    /**
     * Request type passed with the order detail request in getData.
     */
    private final int ORDERDETAILWORKER = 1; // 订单详情请求类型
    /**
     * Value of OrderDetailEntity.State that marks a paid order; only then is the comment section
     * kept and the pay row hidden.
     */
    private final int ORDER_PAYED = 9; //已支付
    private RatingBar act_orderdetailworker_ratingbar_rb;
    /**
     * Comment section, shown with its two divider lines; getData hides all three for unpaid
     * orders.
     */
    private RelativeLayout act_orderdetailworker_thirdtpart_rl;
    private String orderId;
    /**
     * Latest order loaded by getData; it stays null until the first successful load, which is why
     * onClick checks it before calling do_judge.
     */
    private OrderDetailEntity entity;
    /**
     * Parsed result of the detail request; only its first element is shown.
     */
    private List<OrderDetailEntity> list = new ArrayList<OrderDetailEntity>();
    /**
     * True while online payment is the chosen pay style; it starts true, changepaystyle flips it,
     * and every reload of an unpaid order sets it back to true.
     */
    private boolean onlinepay_select = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById in initWidget can find any of the views.
        setContentView(R.layout.act_orderdetailworker);

        // A missing extra leaves orderId null, and it is passed on to the requests as is.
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

    /**
     * Binds every view that getData's callback and changepaystyle write to; this must have run
     * before the first server reply arrives, or those writes would hit null fields.
     */
    @Override
    protected void initWidget() {
        act_orderdetailworker_tv_ordernum = (TextView) findViewById(R.id.act_orderdetailworker_tv_ordernum);
        act_orderdetailworker_tv_ordertime = (TextView) findViewById(R.id.act_orderdetailworker_tv_ordertime);
        act_orderdetailworker_tv_ordername = (TextView) findViewById(R.id.act_orderdetailworker_tv_ordername);
        act_orderdetailworker_tv_ordermobile = (TextView) findViewById(R.id.act_orderdetailworker_tv_ordermobile);
        act_orderdetailworker_tv_ordergotime = (TextView) findViewById(R.id.act_orderdetailworker_tv_ordergotime);
        act_orderdetailworker_tv_orderprice = (TextView) findViewById(R.id.act_orderdetailworker_tv_orderprice);
        act_orderdetail_orederinfo_ll = (LinearLayout) findViewById(R.id.act_orderdetail_orederinfo_ll);
        act_orderdetailworker_linepay_ll = (LinearLayout) findViewById(R.id.act_orderdetailworker_linepay_ll);
        act_orderdetailworker_tv_orderaddr = (TextView) findViewById(R.id.act_orderdetailworker_tv_orderaddr);
        act_orderdetailworker_tv_orderneed = (TextView) findViewById(R.id.act_orderdetailworker_tv_orderneed);
        act_orderdetailworker_ratingbar_rb = (RatingBar) findViewById(R.id.act_orderdetailworker_ratingbar_rb);
        act_orderdetailworker_mycomment_tv = (TextView) findViewById(R.id.act_orderdetailworker_mycomment_tv);
        act_orderdetailworker_commit_tv = (TextView) findViewById(R.id.act_orderdetailworker_commit_tv);
        act_orderdetail_premoney_tv = (TextView) findViewById(R.id.act_orderdetail_premoney_tv);
        act_orderdetail_paymoney_tv = (TextView) findViewById(R.id.act_orderdetail_paymoney_tv);
        act_orderdetailworker_price_tv = (TextView) findViewById(R.id.act_orderdetailworker_price_tv);
        act_orderdetailworker_offlinepay_tv = (TextView) findViewById(R.id.act_orderdetailworker_offlinepay_tv);
        act_orderdetailworker_onlinepay_tv = (TextView) findViewById(R.id.act_orderdetailworker_onlinepay_tv);
        act_orderdetailworker_thirdtpart_rl = (RelativeLayout) findViewById(R.id.act_orderdetailworker_thirdtpart_rl);
        orderdetailworker_thirdtpart_topline_tv = (TextView) findViewById(R.id.orderdetailworker_thirdtpart_topline_tv);
        orderdetailworker_thirdtpart_bottomline_tv = (TextView) findViewById(R.id.orderdetailworker_thirdtpart_bottomline_tv);
    }

    /**
     * Only the two pay-style buttons and the commit button react to taps, all through this
     * activity's onClick.
     */
    @Override
    protected void setWidgetState() {
        act_orderdetailworker_offlinepay_tv.setOnClickListener(this);
        act_orderdetailworker_onlinepay_tv.setOnClickListener(this);
        act_orderdetailworker_commit_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both pay-style buttons call the same toggle. The currently selected button is made
        // unclickable, so a tap can only come from the other one, and flipping is the right move.
        switch (v.getId()) {
            case R.id.act_orderdetailworker_offlinepay_tv:
                changepaystyle();
                break;
            case R.id.act_orderdetailworker_onlinepay_tv:
                changepaystyle();
                break;
            case R.id.act_orderdetailworker_commit_tv:
                // entity is null until a detail load succeeds, so taps before that are ignored.
                if (!CheckUtil.isEmpty(entity)) {
                    do_judge();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The details reload only when the request code is FOR_RESULT and the result code is
        // CommentActivity.RESULT, so a finished comment shows its new rating and text.
        if (resultCode == CommentActivity.RESULT) {
            if (requestCode == FOR_RESULT) {
                getData();
            }
        }
    }



    /**
     * 更换支付方式
     */
    private void changepaystyle() {
        // Each branch flips the flag, relabels the commit button for the new choice, makes the
        // newly selected button unclickable and the other clickable, and swaps their backgrounds.
        // For example, starting on online, a tap on the offline button leaves offline selected and
        // unclickable, with the commit button showing R.string.facetoface_pay.
        if (onlinepay_select) {
            onlinepay_select = !onlinepay_select;
            act_orderdetailworker_commit_tv.setText(R.string.facetoface_pay);
            act_orderdetailworker_onlinepay_tv.setClickable(true);
            act_orderdetailworker_offlinepay_tv.setClickable(false);
            act_orderdetailworker_onlinepay_tv.setBackgroundResource(R.drawable.orderdetailworker_paystyle_unselect);
            act_orderdetailworker_offlinepay_tv.setBackgroundResource(R.drawable.orderdetailworker_paystyle_selected);
        } else {
            onlinepay_select = !onlinepay_select;
            act_orderdetailworker_commit_tv.setText(R.string.act_onlinepay_title_str);
            act_orderdetailworker_onlinepay_tv.setClickable(false);
            act_orderdetailworker_offlinepay_tv.setClickable(true);
            act_orderdetailworker_offlinepay_tv.setBackgroundResource(R.drawable.orderdetailworker_paystyle_unselect);
            act_orderdetailworker_onlinepay_tv.setBackgroundResource(R.drawable.orderdetailworker_paystyle_selected);
        }
    }

    /**
     * 获取订单详情
     */
    private void getData() {
        // The logged-in phone number stored in Db4o identifies the user to the server.
        String mobile = (String) Db4o.get("login_phone_number");
        AuntLoading.getInstance().orderDetail(OrderDetailWorkerActivity.this, mobile, orderId, ORDERDETAILWORKER, new AuntRequest.AuntRequestCallback() {

            @Override
            public void requestSuccess(Exception ex, String result, boolean isCache) {
                // An exception or an empty body is ignored silently; only a parsed state of 1
                // updates the screen, and any other state shows an error toast.
                if (CheckUtil.isEmpty(ex) && !CheckUtil.isEmpty(result)) {
                    Map map = OrderDetailEntity.getOrderDetail(result);
                    int state = Integer.parseInt(map.get("resuest_state").toString());
                    if (state == 1) {
                        list.clear();
                        // The parsed list replaces the field; if it is empty, nothing on screen
                        // changes.
                        list = (List<OrderDetailEntity>) map.get("request_data");
                        if (!CheckUtil.isEmpty(list)) {
                            entity = list.get(0);

                            int rating = 0;//评论分数
                            // A score of -1 means the order has not been rated yet, so the rating
                            // bar shows 0.
                            if (entity.Score != -1) {
                                rating = entity.Score;
                            }

                            act_orderdetailworker_price_tv.setText("--");
                            act_orderdetailworker_tv_ordernum.setText(entity.OrderId);
                            act_orderdetailworker_tv_ordertime.setText(entity.DateTime);
                            act_orderdetailworker_tv_ordername.setText(entity.Name);
                            act_orderdetailworker_tv_ordermobile.setText(entity.Mobile);
                            act_orderdetailworker_tv_ordergotime.setText(entity.WorkTime);
                            // The order price line shows PreMoney, the price before any online
                            // discount.
                            act_orderdetailworker_tv_orderprice.setText("共" + entity.PreMoney + "元");
                            act_orderdetailworker_tv_orderaddr.setText(entity.WorkAddr);

                            // The server sends -1 when there is no work detail; it is replaced
                            // with 无 before display.
                            if (entity.WorkDetail.equals("-1")) {
                                entity.WorkDetail = "无";
                            }

                            act_orderdetailworker_tv_orderneed.setText(entity.WorkDetail);
                            act_orderdetailworker_ratingbar_rb.setRating(rating);
                            // Builds bold, coloured markup for the price line: the original price
                            // PreMoney in red, then the online price PayMoney in red with a larger
                            // size attribute. Html.fromHtml turns it into styled text.
                            String price_info = "<b><font size=\"30\" color=\"#2f2e2e\">原价：</font></b>" + "<b><font size=\"30\" color=\"#e64040\">" + entity.PreMoney + "</font></b>" + "<b><font size=\"30\" color=\"#2f2e2e\">元，线上优惠价：</font></b>"
                                    + "<b><font size=\"44\" color=\"#e64040\">" + entity.PayMoney + "</font></b>" + "<b><font size=\"30\" color=\"#2f2e2e\">元</font></b>";
                            act_orderdetailworker_price_tv.setText(Html.fromHtml(price_info));
                            act_orderdetailworker_offlinepay_tv.setText("见面付:" + entity.PreMoney + "元");
                            act_orderdetailworker_onlinepay_tv.setText("线上付:" + entity.PayMoney + "元");
                            act_orderdetail_premoney_tv.setText(entity.PreMoney + "");
                            act_orderdetail_paymoney_tv.setText(entity.PayMoney + "");

                            // Restores the pay-style backgrounds for the current choice. For
                            // unpaid orders the branch below resets the choice to online anyway,
                            // so this choice only stands for a paid order, whose pay row is
                            // hidden.
                            if (onlinepay_select) { // 选中线上支付
                                act_orderdetailworker_onlinepay_tv.setBackgroundResource(R.drawable.orderdetailworker_paystyle_selected);
                                act_orderdetailworker_offlinepay_tv.setBackgroundResource(R.drawable.orderdetailworker_paystyle_unselect);
                            } else {
                                act_orderdetailworker_offlinepay_tv.setBackgroundResource(R.drawable.orderdetailworker_paystyle_selected);
                                act_orderdetailworker_onlinepay_tv.setBackgroundResource(R.drawable.orderdetailworker_paystyle_unselect);
                            }

                            // Paid orders hide the pay row and offer a comment only while the
                            // score is still -1. Once rated, the button reads 已评价 and is not
                            // clickable, so do_judge cannot reach the comment screen again.
                            if (entity.State == ORDER_PAYED) { // 已支付 或 已评论
                                act_orderdetailworker_linepay_ll.setVisibility(View.GONE);
                                if (entity.Score == -1) {
                                    act_orderdetailworker_commit_tv.setClickable(true);
                                    act_orderdetailworker_commit_tv.setText("我要评价");
                                } else {
                                    act_orderdetailworker_commit_tv.setClickable(false);
                                    act_orderdetailworker_commit_tv.setText("已评价");
                                }
                            } else {
                                // Unpaid orders hide the comment section and always reopen on
                                // online payment, whatever was picked before the reload, with the
                                // commit button labelled for online payment.
                                orderdetailworker_thirdtpart_topline_tv.setVisibility(View.GONE);
                                orderdetailworker_thirdtpart_bottomline_tv.setVisibility(View.GONE);
                                act_orderdetailworker_thirdtpart_rl.setVisibility(View.GONE); // 不需要评论
                                //默认选中线上支付
                                onlinepay_select = true;
                                act_orderdetailworker_offlinepay_tv.setBackgroundResource(R.drawable.orderdetailworker_paystyle_unselect);
                                act_orderdetailworker_onlinepay_tv.setBackgroundResource(R.drawable.orderdetailworker_paystyle_selected);
                                act_orderdetailworker_offlinepay_tv.setClickable(true);
                                act_orderdetailworker_onlinepay_tv.setClickable(false);

                                act_orderdetailworker_commit_tv.setText(R.string.act_onlinepay_title_str);
                                act_orderdetailworker_commit_tv.setClickable(true);
                            }
                            // An empty comment falls back to the placeholder string resource.
                            act_orderdetailworker_mycomment_tv.setText(CheckUtil.isEmpty(entity.Comment) ? getResources().getString(R.string.act_orderdetail_needcomment_str) : entity.Comment);
                            // Rebuilds the service rows from the order's WorkDesc list.
                            setItem(entity.WorkDesc);
                        }

                    } else {
                        ToastUtil.toast("服务器访问出错");
                    }
                }
            }
        });
    }

    /**
     * 判断当前需要进行的操作
     */
    private void do_judge() {

        // The action depends on the commit button's current text, compared with literal strings,
        // so the labels set by getData and changepaystyle decide the path. The in-person text
        // sends the offline payment, the online text opens the payment screen, and any other text,
        // such as 我要评价, opens the comment screen.
        if (act_orderdetailworker_commit_tv.getText().equals("见面付款")) {

            changeOrderPayment();
        } else if (act_orderdetailworker_commit_tv.getText().equals("线上付款")) {
            String mobile = (String) Db4o.get("login_phone_number");
            // Builds the online trade for this order. The amount is PayMoney, and the last
            // argument is the gap to the original price; for example, PreMoney 100 and PayMoney 80
            // give 20.
            TradeRequestEntity _entity = new TradeRequestEntity(mobile, TradeRequestEntity.TRADE_TYPE_CONSUME, entity.PayMoney, "小时工服务", entity.OrderId, entity.PreMoney - entity.PayMoney);

            Intent intent = new Intent();
            intent.putExtra("order_entity", _entity);
            // Started without a result, so this screen does not reload its details after online
            // payment.
            startActivity(intent.setClass(OrderDetailWorkerActivity.this, OnlinePayActivity.class));

        } else { // 去评论
            Intent intent = new Intent();
            intent.setClass(OrderDetailWorkerActivity.this, CommentActivity.class);
            intent.putExtra("from", "WorkerPage");
            intent.putExtra("orderid", entity.OrderId);
            // Started for a result under FOR_RESULT, so onActivityResult can reload the details
            // once CommentActivity returns its RESULT code.
            startActivityForResult(intent, FOR_RESULT);
        }
    }

    /**
     * 添加订单项目
     */
    private void setItem(List<ServeItemForJsonEntity> list) {
        ServeInfoForJsonEntity serveInfoForJsonEntity;
        ServeItemForJsonEntity serveItemForJsonEntity;
        // The container is cleared first so a reload after commenting does not append a second
        // copy of the rows.
        act_orderdetail_orederinfo_ll.removeAllViews();
        for (int i = 0; i < list.size(); i++) { // 每一项
            serveItemForJsonEntity = list.get(i);
            // A service with exactly one sub-item gets one detail row. A title row comes before it
            // only for the three named appliance services.
            if (serveItemForJsonEntity.items.size() == 1) { // 单类
                if (serveItemForJsonEntity.name.trim().equals("空调清洗") || serveItemForJsonEntity.name.trim().equals("冰箱除臭") || serveItemForJsonEntity.name.trim().equals("油烟机清洗")) {
                    View item_title = View.inflate(this, R.layout.item_hworderinfob, null);
                    RelayoutViewTool.relayoutViewWithScale(item_title, Aunt.screenWidthScale);
                    TextView tv_hworderinfob_title = (TextView) item_title.findViewById(R.id.tv_hworderinfob_title);
                    tv_hworderinfob_title.setText(serveItemForJsonEntity.name);
                    act_orderdetail_orederinfo_ll.addView(item_title);
                }
                View item_item = View.inflate(this, R.layout.item_hworderinfoa, null);
                RelayoutViewTool.relayoutViewWithScale(item_item, Aunt.screenWidthScale);

                TextView tv_hworderinfoa_title = (TextView) item_item.findViewById(R.id.tv_hworderinfoa_title);
                TextView tv_hworderinfoa_num = (TextView) item_item.findViewById(R.id.tv_hworderinfoa_num);
                TextView tv_hworderinfoa_money = (TextView) item_item.findViewById(R.id.tv_hworderinfoa_money);

                // The floor-area item shows a fixed per-square-metre price range instead of the
                // item's own price.
                if (serveItemForJsonEntity.items.get(0).name.trim().equals("地板面积")) {
                    tv_hworderinfoa_title.setText(serveItemForJsonEntity.items.get(0).name + "(6-10元/平)");
                } else {
                    tv_hworderinfoa_title.setText(serveItemForJsonEntity.items.get(0).name + "(" + serveItemForJsonEntity.items.get(0).price + ")");
                }
                tv_hworderinfoa_num.setText(serveItemForJsonEntity.items.get(0).account);
                tv_hworderinfoa_money.setText("共" + serveItemForJsonEntity.items.get(0).total + "元");
                act_orderdetail_orederinfo_ll.addView(item_item);
            } else { // 多类
                // Services with zero or several sub-items are drawn only when hasMutipleItems is
                // set, and nothing is added otherwise. A set flag with no sub-items adds just the
                // title row.
                if (serveItemForJsonEntity.hasMutipleItems) {// 判断是否包含子项
                    View item_title = View.inflate(this, R.layout.item_hworderinfob, null);
                    RelayoutViewTool.relayoutViewWithScale(item_title, Aunt.screenWidthScale);

                    TextView tv_hworderinfob_title = (TextView) item_title.findViewById(R.id.tv_hworderinfob_title);
                    tv_hworderinfob_title.setText(serveItemForJsonEntity.name);
                    act_orderdetail_orederinfo_ll.addView(item_title);

                    // Running sum of the sub-item totals, shown only on the last row. The other
                    // rows use INVISIBLE rather than GONE, so their money field keeps its space.
                    // For example, totals 30 and 50 give a blank first row and 共80元 on the second.
                    int total_money = 0;
                    for (int j = 0; j < serveItemForJsonEntity.items.size(); j++) { // 每一个子项目
                        total_money += serveItemForJsonEntity.items.get(j).total;
                        serveInfoForJsonEntity = serveItemForJsonEntity.items.get(j);
                        View item_items = View.inflate(this, R.layout.item_hworderinfoa, null);
                        RelayoutViewTool.relayoutViewWithScale(item_items, Aunt.screenWidthScale);
                        TextView tv_hworderinfoa_title = (TextView) item_items.findViewById(R.id.tv_hworderinfoa_title);
                        TextView tv_hworderinfoa_num = (TextView) item_items.findViewById(R.id.tv_hworderinfoa_num);
                        TextView tv_hworderinfoa_money = (TextView) item_items.findViewById(R.id.tv_hworderinfoa_money);

                        tv_hworderinfoa_title.setText(serveInfoForJsonEntity.name + "(" + serveInfoForJsonEntity.price + ")");

                        tv_hworderinfoa_num.setText(serveInfoForJsonEntity.account);
                        if (j == (serveItemForJsonEntity.items.size() - 1)) {
                            tv_hworderinfoa_money.setVisibility(View.VISIBLE);
                            tv_hworderinfoa_money.setText("共" + total_money + "元");
                        } else {
                            tv_hworderinfoa_money.setVisibility(View.INVISIBLE);
                        }
                        act_orderdetail_orederinfo_ll.addView(item_items);
                    }
                }
            }
        }
    }

    /**
     * 支付方式
     */
    private void changeOrderPayment() {

        // Tells the server this order will be paid in person, sending OFFLINEPAY as the payment
        // type for orderId.
        AuntLoading.getInstance().orderPayment(this, orderId, OFFLINEPAY, new AuntRequest.AuntRequestCallback() {

            @Override
            public void requestSuccess(Exception ex, String result, boolean isCache) {
                if (CheckUtil.isEmpty(ex) && !CheckUtil.isEmpty(result)) {
                    Map map = StateEntity.getPaymentResult(result);
                    int state = Integer.parseInt(map.get("resuest_state").toString());
                    // On success, the static OrderFragment.need_change flag is set before this
                    // screen closes. State 2 and any other value show the same error toast, and an
                    // exception or empty body shows nothing.
                    if (state == 1) {
                        OrderFragment.need_change = true;
                        finish();
                        ToastUtil.toast("成功选择了见面支付订单");
                    } else if (state == 2) {
                        ToastUtil.toast("服务器访问出错");
                    } else { // 执行失败
                        ToastUtil.toast("服务器访问出错");
                    }
                }
            }
        });
    }
}
