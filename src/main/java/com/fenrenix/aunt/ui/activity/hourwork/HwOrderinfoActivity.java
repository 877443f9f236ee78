/*
 * Shows one hourly-worker order taken from the launching intent and lets the user choose between
 * paying face to face and paying online before submitting. initWidget reads the order and binds
 * the views. setWidgetState then fills them through setData and wires the three buttons to
 * onClick. The onlinepay_select flag, the commit button's text and the two option buttons'
 * clickability and backgrounds form one shared selection state: setData sets the online option,
 * and changepaystyle flips all of them together. Submitting branches on the commit button's text,
 * either posting an offline-payment choice to the server or opening OnlinePayActivity with a trade
 * request built from the order's prices.
 */
package com.fenrenix.aunt.ui.activity.hourwork;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenix.aunt.Aunt;
import com.fenrenix.aunt.R;
import com.fenrenix.aunt.dao.Db4o;
import com.fenrenix.aunt.entity.HourWorkerEntity;
import com.fenrenix.aunt.entity.ServeInfoEntity;
import com.fenrenix.aunt.entity.ServeItemEntity;
import com.fenrenix.aunt.entity.StateEntity;
import com.fenrenix.aunt.entity.TradeRequestEntity;
import com.fenrenix.aunt.net.AuntLoading;
import com.fenrenix.aunt.net.AuntRequest;
import com.fenrenix.aunt.ui.activity.base.BaseActivity;
import com.fenrenix.aunt.ui.activity.main.MainActivity;
import com.fenrenix.aunt.ui.util.DialogUtil;
import com.fenrenix.library.ui.util.RelayoutViewTool;
import com.fenrenix.library.util.CheckUtil;
import com.fenrenix.library.util.NumberUtil;
import com.fenrenix.library.util.ToastUtil;

import java.util.List;

/**
 * 小时工订单详情
 */
public class HwOrderinfoActivity extends BaseActivity implements View.OnClickListener {

	// 传递参数
	public static final String PASS_DATA_HW_ORDER = "pass_data_hw_order";
	/**
	 * Intent extra key under which the caller must put the serialized HourWorkerEntity; initWidget
	 * casts whatever it finds there.
	 */
	public static final String HWORDER_INFO = "hworder_info";
	/**
	 * The default instance is replaced in initWidget by the intent extra, which is null if the key
	 * is absent; setData then skips filling the order fields.
	 */
	private HourWorkerEntity hourWorkerEntity = new HourWorkerEntity();
	private TextView tv_hworderinfo_ordernum, tv_hworderinfo_ordertime, tv_hworderinfo_ordername, tv_hworderinfo_ordermobile, tv_hworderinfo_ordergotime, tv_hworderinfo_orderprice, tv_hworderinfo_orderaddr, tv_hworderinfo_orderneed, tv_serveitem_footertotal, tv_serveitem_footerfav;
	private TextView tv_serveitem_footersave, tv_serveitem_footererro;
	private LinearLayout ll_hworderinfo_orderitem;
	private TextView act_hworderinfo_onlinepay_tv, act_hworderinfo_offlinepay_tv, act_hworderinfo_price_tv, act_hworderinfo_commit_tv;
	/**
	 * True while online payment is the chosen option. It starts true to match the state setData
	 * applies, so the first changepaystyle call switches to face-to-face.
	 */
	private boolean onlinepay_select = true;
	/**
	 * Payment-type code sent to the server by changeOrderPayment for the face-to-face choice.
	 */
	private final int OFFLINEPAY = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_hworderinfo);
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

		// The order is read here, before the views are bound, so setData (called later from
		// setWidgetState) has data to display.
		hourWorkerEntity = (HourWorkerEntity) getIntent().getSerializableExtra(HWORDER_INFO);

		tv_hworderinfo_ordernum = (TextView) findViewById(R.id.tv_hworderinfo_ordernum);
		tv_hworderinfo_ordertime = (TextView) findViewById(R.id.tv_hworderinfo_ordertime);
		tv_hworderinfo_ordername = (TextView) findViewById(R.id.tv_hworderinfo_ordername);
		tv_hworderinfo_ordermobile = (TextView) findViewById(R.id.tv_hworderinfo_ordermobile);
		tv_hworderinfo_ordergotime = (TextView) findViewById(R.id.tv_hworderinfo_ordergotime);
		tv_hworderinfo_orderprice = (TextView) findViewById(R.id.tv_hworderinfo_orderprice);
		ll_hworderinfo_orderitem = (LinearLayout) findViewById(R.id.ll_hworderinfo_orderitem);
		tv_hworderinfo_orderaddr = (TextView) findViewById(R.id.tv_hworderinfo_orderaddr);
		tv_hworderinfo_orderneed = (TextView) findViewById(R.id.tv_hworderinfo_orderneed);

		act_hworderinfo_commit_tv = (TextView) findViewById(R.id.act_hworderinfo_commit_tv);
		act_hworderinfo_offlinepay_tv = (TextView) findViewById(R.id.act_hworderinfo_offlinepay_tv);
		act_hworderinfo_onlinepay_tv = (TextView) findViewById(R.id.act_hworderinfo_onlinepay_tv);
		act_hworderinfo_price_tv = (TextView) findViewById(R.id.act_hworderinfo_price_tv);
	}

	@Override
	protected void setWidgetState() {
		// setData runs before the listeners are attached, so the buttons already show the order's
		// prices and the online option when they become clickable.
		setData();
		act_hworderinfo_commit_tv.setOnClickListener(this);
		act_hworderinfo_offlinepay_tv.setOnClickListener(this);
		act_hworderinfo_onlinepay_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both option buttons call the same toggle. The already-selected option is made
		// non-clickable, so each accepted click switches to the other choice rather than
		// reselecting.
		case R.id.act_hworderinfo_offlinepay_tv: // -----------线下支付------------
			changepaystyle();
			break;
		case R.id.act_hworderinfo_onlinepay_tv: // -----------线上支付------------
			changepaystyle();
			break;
		case R.id.act_hworderinfo_commit_tv: // -----------提交付款方式------------
			do_judge();
			break;
		default:
			break;
		}
	}

	// 按提交按钮上的文字决定见面付款或线上付款
	private void do_judge() {
		// The branch depends on the exact displayed text; if the button shows neither literal,
		// submitting does nothing.
		if (act_hworderinfo_commit_tv.getText().equals("见面付款")) {
			changeOrderPayment();
		} else if (act_hworderinfo_commit_tv.getText().equals("线上付款")) {
			String mobile = (String) Db4o.get("login_phone_number");
			// The online trade carries the discounted price, plus the saving allprice minus
			// favprice as its last argument; for allprice 100 and favprice 90 that is 10. The
			// payer is the phone number stored under login_phone_number.
			TradeRequestEntity entity = new TradeRequestEntity(mobile, TradeRequestEntity.TRADE_TYPE_CONSUME, hourWorkerEntity.favprice, "小时工服务", hourWorkerEntity.hnum, hourWorkerEntity.allprice - hourWorkerEntity.favprice);
			Intent intent = new Intent();
			intent.putExtra("order_entity", entity);
			startActivity(intent.setClass(HwOrderinfoActivity.this, OnlinePayActivity.class));
		}

	}

	private void changeOrderPayment() {
		// Sends the order number with payment type OFFLINEPAY (0). The callback counts it a
		// success only when there is no exception, the body is non-empty and its parsed state is
		// 1.
		AuntLoading.getInstance().orderPayment(this, hourWorkerEntity.hnum, OFFLINEPAY, new AuntRequest.AuntRequestCallback() {
			@Override
			public void requestSuccess(Exception e, String result, boolean isFromCache) {
				if (CheckUtil.isEmpty(e)) {
					if (!CheckUtil.isEmpty(result)) {
						if (Integer.parseInt(StateEntity.getPaymentResult(result).get("resuest_state").toString()) == 1) {
							ToastUtil.toast("成功选择了见面支付订单");
							// On success, returns to MainActivity and finishes this page; every
							// other outcome shows the same server-error toast and leaves the page
							// open.
							Intent intent = new Intent(HwOrderinfoActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						} else {
							ToastUtil.toast("服务器访问出错");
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

	// 改变支付方式
	private void changepaystyle() {
		// Each call flips onlinepay_select and updates the commit text, clickability and
		// backgrounds together. For example, from the initial online state one call shows the
		// face-to-face label, makes the online option clickable and highlights the offline option.
		if (onlinepay_select) {
			onlinepay_select = !onlinepay_select;
			act_hworderinfo_commit_tv.setText(R.string.facetoface_pay);
			act_hworderinfo_onlinepay_tv.setClickable(true);
			act_hworderinfo_offlinepay_tv.setClickable(false);
			act_hworderinfo_onlinepay_tv.setBackgroundResource(R.drawable.orderdetailworker_paystyle_unselect);
			act_hworderinfo_offlinepay_tv.setBackgroundResource(R.drawable.orderdetailworker_paystyle_selected);
		} else {
			onlinepay_select = !onlinepay_select;
			act_hworderinfo_commit_tv.setText(R.string.act_onlinepay_title_str);
			act_hworderinfo_onlinepay_tv.setClickable(false);
			act_hworderinfo_offlinepay_tv.setClickable(true);
			act_hworderinfo_offlinepay_tv.setBackgroundResource(R.drawable.orderdetailworker_paystyle_unselect);
			act_hworderinfo_onlinepay_tv.setBackgroundResource(R.drawable.orderdetailworker_paystyle_selected);
		}
	}

	// 页面数据填充
	private void setData() {
		// The price banner keeps "--" when the entity is null or empty, because the fill below is
		// then skipped.
		act_hworderinfo_price_tv.setText("--");
		if (!CheckUtil.isEmpty(hourWorkerEntity)) {
			tv_hworderinfo_ordernum.setText(hourWorkerEntity.hnum);
			tv_hworderinfo_ordertime.setText(hourWorkerEntity.htime);
			tv_hworderinfo_ordername.setText(hourWorkerEntity.username);
			tv_hworderinfo_ordermobile.setText(hourWorkerEntity.usermoblie);
			tv_hworderinfo_ordergotime.setText(hourWorkerEntity.worktime);
			tv_hworderinfo_orderprice.setText(hourWorkerEntity.serveprice + "元");
			tv_hworderinfo_orderaddr.setText(hourWorkerEntity.address);
			tv_hworderinfo_orderneed.setText(hourWorkerEntity.need);
			// total is the original price and fav the online price. With 100 and 90, the banner
			// reads original 100 and online 90, and the two option buttons show 100 and 90 yuan.
			int total = hourWorkerEntity.allprice;
			int fav = hourWorkerEntity.favprice;

			String price_info ="<b><font size=\"30\" color=\"#2f2e2e\">原价：</font></b>"+ "<b><font size=\"30\" color=\"#e64040\">" + total  +  "</font></b>" + "<b><font size=\"30\" color=\"#2f2e2e\">元，线上优惠价：</font></b>" + "<b><font size=\"44\" color=\"#e64040\">" + fav + "</font></b>" + "<b><font size=\"30\" color=\"#2f2e2e\">元</font></b>";

			act_hworderinfo_price_tv.setText(Html.fromHtml(price_info));
			act_hworderinfo_offlinepay_tv.setText("见面付:" + total + "元");
			act_hworderinfo_onlinepay_tv.setText("线上付:" + fav + "元");
			String s = "<b><font color=\"#2f2e2e\">" +total+ "</font></b>";
			String s1= "<b><font color=\"#e64040\">" +fav+ "</font></b>";
			// Resets to the online-selected state that matches onlinepay_select's initial true
			// value.
			act_hworderinfo_offlinepay_tv.setBackgroundResource(R.drawable.orderdetailworker_paystyle_unselect);
			act_hworderinfo_onlinepay_tv.setBackgroundResource(R.drawable.orderdetailworker_paystyle_selected);
			act_hworderinfo_offlinepay_tv.setClickable(true);
			act_hworderinfo_onlinepay_tv.setClickable(false);
			act_hworderinfo_commit_tv.setText(R.string.act_onlinepay_title_str);

			setItem(hourWorkerEntity.items);
		}

	}

	// 子项目数据填充界面代码
	private void setItem(List<ServeItemEntity> items) {
		// Cleared first, so calling setItem again replaces the rows rather than appending to them.
		ll_hworderinfo_orderitem.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			ServeItemEntity serveItemEntity = items.get(i);
			// A selectnum of 1 renders one row for the chosen option; above 1, it renders a header
			// and one row per item with a positive count; any other value renders nothing for that
			// group.
			if (serveItemEntity.selectnum == 1) { // 单选项目填充
				if (serveItemEntity.items.size() > 1) { // 子项数大于1时显示分类标题
					View item_title = View.inflate(this, R.layout.item_hworderinfob, null);
					RelayoutViewTool.relayoutViewWithScale(item_title, Aunt.screenWidthScale);
					TextView tv_hworderinfob_title = (TextView) item_title.findViewById(R.id.tv_hworderinfob_title);
					tv_hworderinfob_title.setText(serveItemEntity.sname);
					ll_hworderinfo_orderitem.addView(item_title);
				}

				View item_item = View.inflate(this, R.layout.item_hworderinfoa, null);
				RelayoutViewTool.relayoutViewWithScale(item_item, Aunt.screenWidthScale);
				TextView tv_hworderinfoa_title = (TextView) item_item.findViewById(R.id.tv_hworderinfoa_title);
				TextView tv_hworderinfoa_num = (TextView) item_item.findViewById(R.id.tv_hworderinfoa_num);
				TextView tv_hworderinfoa_money = (TextView) item_item.findViewById(R.id.tv_hworderinfoa_money);
				// These defaults stand if no sub-item has a non-zero count, giving a row titled
				// "(0元/)" with the count "0".
				int num = 0;
				int uprice = 0;
				String eunit = "";
				String name = "";
				// Scans every sub-item and keeps the last one with a non-zero count, so if several
				// are non-zero the later one wins.
				for (int j = 0; j < serveItemEntity.items.size(); j++) { // 获取选中项
					if (serveItemEntity.items.get(j).num != 0) {
						uprice = serveItemEntity.items.get(j).uprice;
						num = serveItemEntity.items.get(j).num;
						eunit = serveItemEntity.items.get(j).eunit;
						name = serveItemEntity.items.get(j).ename;

					}
				}
				// The floor-area item shows a fixed price range instead of its own unit price.
				if (name.equals("地板面积")) {
					tv_hworderinfoa_title.setText(name + "(6-10元/平)");
				} else {
					tv_hworderinfoa_title.setText(name + "(" + uprice + "元/" + eunit + ")");
				}
				tv_hworderinfoa_num.setText(num + eunit);
				tv_hworderinfoa_money.setText("共" + serveItemEntity.total + "元");

				ll_hworderinfo_orderitem.addView(item_item);

			} else if (serveItemEntity.selectnum > 1) {
				View item_title = View.inflate(this, R.layout.item_hworderinfob, null);
				RelayoutViewTool.relayoutViewWithScale(item_title, Aunt.screenWidthScale);
				TextView tv_hworderinfob_title = (TextView) item_title.findViewById(R.id.tv_hworderinfob_title);
				tv_hworderinfob_title.setText(serveItemEntity.sname);
				ll_hworderinfo_orderitem.addView(item_title);

				// Finds the last item with a positive count so the group total is shown once, on
				// the bottom row. For example, counts [0,2,0,1] give lastIndex 3, rows for indexes
				// 1 and 3, and the total only on row 3.
				int lastIndex = -1;
				for (int k = 0; k < serveItemEntity.items.size(); k++) {
					if (serveItemEntity.items.get(k).num > 0) {
						lastIndex = k;
					}
				}
				for (int j = 0; j < serveItemEntity.items.size(); j++) {
					ServeInfoEntity serveInfoEntity = serveItemEntity.items.get(j);
					if (serveInfoEntity.num > 0) { // 仅显示数量大于0的项目填充
						View item_items = View.inflate(this, R.layout.item_hworderinfoa, null);
						RelayoutViewTool.relayoutViewWithScale(item_items, Aunt.screenWidthScale);
						TextView tv_hworderinfoa_title = (TextView) item_items.findViewById(R.id.tv_hworderinfoa_title);
						TextView tv_hworderinfoa_num = (TextView) item_items.findViewById(R.id.tv_hworderinfoa_num);
						TextView tv_hworderinfoa_money = (TextView) item_items.findViewById(R.id.tv_hworderinfoa_money);
						tv_hworderinfoa_title.setText(serveInfoEntity.ename + "(" + serveInfoEntity.uprice + "元/" + serveInfoEntity.eunit + ")");
						tv_hworderinfoa_num.setText(serveInfoEntity.num + serveInfoEntity.eunit);

						if (j == lastIndex) {
							tv_hworderinfoa_money.setVisibility(View.VISIBLE);
							tv_hworderinfoa_money.setText("共" + serveItemEntity.total + "元");
						} else {
							// INVISIBLE still reserves the view's space in the row, unlike GONE.
							tv_hworderinfoa_money.setVisibility(View.INVISIBLE);
						}
						ll_hworderinfo_orderitem.addView(item_items);
					}
				}

			}

		}
	}

	// 测试订单
	private void doTestOrder() {
		// Shows a success or failure dialog depending on a random result; on success, the right
		// button returns to MainActivity and closes this page.
		if (getTestRechargeState()) {
			DialogUtil.getInstance().showDialog(this, "预约阿姨成功！", "服务费用共计90元，我们将很快联系您安排阿姨的服务事项", "", "好的", new DialogUtil.DialogUtilListener() {
				@Override
				public void rightBtn() {

					// 跳回首页
					Intent intent = new Intent(HwOrderinfoActivity.this, MainActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and drops
					// the activities above it in the task.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();

				}

				@Override
				public void leftBtn() {
				}
			});
		} else {
			DialogUtil.getInstance().showDialog(this, "预约阿姨失败！", "失败原因：XXXXXXXXXXX", "", "好的", new DialogUtil.DialogUtilListener() {
				@Override
				public void rightBtn() {
				}

				@Override
				public void leftBtn() {
				}
			});
		}
	}

	// 测试数据随机数
	private boolean getTestRechargeState() {
		// Odd random values mean success and even ones failure; for example, 37 gives true and 40
		// gives false.
		int i = NumberUtil.getRandom(0, 100);
		if (i % 2 != 0) {
			return true;
		} else {
			return false;
		}
	}
}
